package pack;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DaringDrive extends MIDlet {
	private GameCanvas midlet;

	public void startApp() {
		System.gc();
		midlet = new GameCanvas(this);
		Display.getDisplay(this).setCurrent(midlet);
		Thread gameThread = new Thread(midlet);
		gameThread.start();
	}

	public void pauseApp() {
		if(GameAssets.sceneState==6) {
			GameAssets.sceneState = 7;
			midlet.game.stopMusic();
		}
	}

	public void destroyApp(boolean unconditional) {
		this.notifyDestroyed();
	}
}
