/*
 * MIDlet entry point: the first startApp creates the game canvas, shows it and runs it on its own
 * thread; pauseApp turns scene state 6 into 7 and stops the music.
 */
package pack;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DaringDrive extends MIDlet {
	private GameCanvas canvas;

	public void startApp() {
		if (canvas != null) {
			return; // resumed after pauseApp: the paused game is kept
		}
		System.gc();
		canvas = new GameCanvas(this);
		Display.getDisplay(this).setCurrent(canvas);
		Thread gameThread = new Thread(canvas);
		gameThread.start();
	}

	public void pauseApp() {
		if(GameAssets.sceneState==6) {
			GameAssets.sceneState = 7;
			canvas.game.stopMusic();
		}
	}

	public void destroyApp(boolean unconditional) {
		this.notifyDestroyed();
	}
}
