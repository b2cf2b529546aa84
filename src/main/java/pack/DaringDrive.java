package pack;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DaringDrive extends MIDlet {
	private GameCanvas midlet;

	public void startApp() {
		if (midlet != null) {
			return; // resumed after pauseApp: the paused game is kept
		}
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
