package pack;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/* A resume that starts the MIDlet over would leave the other tests' phone, so it runs on a phone of its own */
public class ResumeTest {
	@Test
	public void thePhoneResumingTheMidletKeepsThePausedRace() throws Exception {
		// Starts a new phone and MIDlet, replacing the shared static fields
		DaringDriveTest.startMidlet();
		DaringDriveTest.startRace();
		DaringDriveTest.waitFor("the race", () -> DaringDriveTest.game.raceStarted);
		MIDletAccess phone = MIDletBridge.getMIDletAccess(DaringDriveTest.midlet);
		// Pause and start run in one event, so no frame runs between them
		DaringDriveTest.onEventThread(() -> {
			phone.pauseApp();
			try {
				phone.startApp();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The same canvas is still shown, so the MIDlet was not started over
		assertTrue(Display.getDisplay(DaringDriveTest.midlet).getCurrent() == DaringDriveTest.canvas);
		DaringDriveTest.assertPausedRun();
	}
}
