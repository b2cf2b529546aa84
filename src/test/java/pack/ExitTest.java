/*
 * Starts its own MIDlet through DaringDriveTest's setup, highlights menu item 6, presses fire,
 * then polls for up to ten seconds until MicroEmulator reports a different current MIDlet.
 */
package pack;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/* Exit ends the MIDlet, so it runs on a phone of its own */
public class ExitTest {
	@Test
	public void exitFromTheMenuEndsTheMidlet() throws Exception {
		DaringDriveTest.startMidlet();
		DaringDriveTest.menuTo(6);
		DaringDriveTest.phone.keyPressed(DaringDriveTest.canvas.getKeyCode(Canvas.FIRE));
		long deadline = System.currentTimeMillis() + 10000;
		while (MIDletBridge.getCurrentMIDlet() == DaringDriveTest.midlet && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertTrue("the phone's launcher took over", MIDletBridge.getCurrentMIDlet() != DaringDriveTest.midlet);
	}
}
