/*
 * Runs the DaringDrive MIDlet in MicroEmulator's headless phone once per test class and drives it
 * as a player would, by sending key and pointer events through the phone's DisplayAccess. Game
 * fields and GameAssets statics are read and set inside Display.callSerially, so the test sees and
 * changes state between two game frames. Every test shares one running MIDlet and one record
 * store, so backToMenu returns the game to the menu before each test. startMidlet must run before
 * any helper, and ExitTest and ResumeTest call it themselves to get a phone of their own.
 */
package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* Plays the game's jobs through the real MIDlet on MicroEmulator's headless phone */
public class DaringDriveTest {
	/**
	 * Set once by startMidlet and read by every helper here and by the other test classes.
	 */
	static MIDlet midlet;
	static GameCanvas canvas;
	static GameAssets game;
	static DisplayAccess phone;
	/**
	 * Scene numbers in the order they were seen during start-up, with consecutive repeats dropped.
	 */
	static final List<Integer> startScenes = new ArrayList<Integer>();

	/* Starts the MIDlet as the phone does and notes the screens it passes on its way to the menu */
	@BeforeClass
	public static void startMidlet() throws Exception {
		// The system class loader option lets this test read the same GameAssets statics that the
		// MIDlet writes.
		Headless.main(new String[] { "--usesystemclassloader", "pack.DaringDrive" });
		midlet = MIDletBridge.getCurrentMIDlet();
		phone = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		// Polls every millisecond for at most 20 seconds, so a scene lasting less than a poll
		// could be missed.
		long end = System.currentTimeMillis() + 20000;
		while (GameAssets.sceneState != 3 && System.currentTimeMillis() < end) {
			int scene = GameAssets.sceneState;
			if (startScenes.isEmpty() || startScenes.get(startScenes.size() - 1) != scene) {
				startScenes.add(scene);
			}
			Thread.sleep(1);
		}
		// The loop exits as soon as the menu scene 3 shows, before recording it, so it is added
		// here; a start passing 1, 2, 3 records [1, 2, 3].
		startScenes.add(GameAssets.sceneState);
		// Waits with no time limit for the game canvas to become the current screen.
		while (!(Display.getDisplay(midlet).getCurrent() instanceof GameCanvas)) {
			Thread.sleep(10);
		}
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		game = canvas.game;
	}

	/**
	 * From the race (6), -7 pauses it and -6 then leaves; from 7 and 8, -6 alone leaves; from 4, 5
	 * and 13, -7 returns, as the tests below assert.
	 */
	@Before
	public void backToMenu() throws Exception {
		switch (GameAssets.sceneState) {
		case 6:
			key(-7);
			key(-6);
			break;
		case 7:
		case 8:
			key(-6);
			break;
		case 4:
		case 5:
		case 13:
			key(-7);
			break;
		}
		waitFor("the menu", () -> GameAssets.sceneState == 3);
		// Sound is reset because the sound item test turns it off and other tests check the music
		// players.
		onEventThread(() -> game.soundEnabled = true);
	}

	@Test
	public void startLoadsArtMusicAndBestScoreThenGoesFromLogoToSplashToMenu() throws Exception {
		// Expects exactly logo 1, splash 2, then the menu 3.
		assertEquals(Arrays.asList(1, 2, 3), startScenes);
		// Index 0 is the race music and index 1 the game lost music, as the later tests use them.
		assertTrue(music(0) != Player.CLOSED && music(1) != Player.CLOSED);
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("DaringDriveScore"));
		assertEquals(new ScoreStore().load(), game.bestScore);
	}

	@Test
	public void menuKeysMoveTheHighlightWithinTheItemsAndFireOpensIt() throws Exception {
		touch(5, 5); // off the items: nothing highlighted
		// From no highlight, UP then DOWN leaves item 1 highlighted; UP at item 1 stays at 1, and
		// six DOWNs from 1 stop at 6, the last item.
		key(canvas.getKeyCode(Canvas.UP));
		key(canvas.getKeyCode(Canvas.DOWN));
		assertEquals(1, game.menuHighlight);
		key(canvas.getKeyCode(Canvas.UP));
		assertEquals(1, game.menuHighlight);
		for (int i = 0; i < 6; i++) {
			key(canvas.getKeyCode(Canvas.DOWN));
		}
		assertEquals(6, game.menuHighlight);
		key(canvas.getKeyCode(Canvas.UP));
		assertEquals(5, game.menuHighlight);
		key(canvas.getKeyCode(Canvas.FIRE));
		assertEquals(5, GameAssets.sceneState);
	}

	@Test
	public void menuTouchHighlightsOnPressAndOpensOnRelease() throws Exception {
		// A press at this point only highlights item 2; the release opens it, giving scene 13, the
		// high score.
		phone.pointerPressed(50, 76);
		settle();
		assertEquals(2, game.menuHighlight);
		assertEquals(3, GameAssets.sceneState);
		phone.pointerReleased(50, 76);
		settle();
		assertEquals(13, GameAssets.sceneState);
		key(-7);
		// Touching item 1 opens the race, which starts in its countdown with raceStarted still
		// false.
		touch(50, 54);
		assertEquals(6, GameAssets.sceneState);
		assertFalse(game.raceStarted);
	}

	@Test
	public void raceCountsDownThenRunsTheRoadOpponentsAndCoinsAndScores() throws Exception {
		startRace();
		List<Integer> counts = new ArrayList<Integer>();
		int[] countdown = new int[1];
		// Each pass reads countdown and raceStarted in one event-thread call, so the value kept is
		// from the same frame, and the distinct values are collected until the race starts.
		while (!read(() -> { countdown[0] = game.countdown; return game.raceStarted; })) {
			if (!counts.contains(countdown[0])) {
				counts.add(countdown[0]);
			}
		}
		assertEquals(Arrays.asList(3, 2, 1), counts);
		phone.keyPressed(canvas.getKeyCode(Canvas.RIGHT)); // out of the opponents' way
		int[] comeBacks = new int[5];
		boolean[] onRoad = new boolean[5];
		int[] lastY = opponents()[1];
		int zebra = game.zebraY;
		// Loops until every opponent has wrapped at least once; a wrap is seen as y going from
		// positive on the last reading to negative on this one.
		while (min(comeBacks) < 1) {
			int[][] xy = opponents();
			int[] x = xy[0], y = xy[1];
			for (int i = 0; i < 5; i++) {
				// Records whether each opponent was ever seen inside the screen height.
				onRoad[i] |= y[i] > 0 && y[i] < game.screenHeight;
				if (lastY[i] > 0 && y[i] < 0) {
					assertTrue("opponent " + i + " comes back in a lane, at " + x[i], inLane(x[i]));
					comeBacks[i]++;
				}
			}
			lastY = y;
			// Checked on every pass, so any crash during the loop fails the test.
			assertEquals("no crash out of the lanes", 6, GameAssets.sceneState);
		}
		for (int i = 0; i < 5; i++) {
			assertTrue("opponent " + i + " came down the road", onRoad[i]);
		}
		// The road markings moved down while the opponents drove.
		assertTrue(game.zebraY > zebra);
		assertTrue("the distance scored", game.distanceScore > 20);
		int coins = game.coinBonus;
		// Puts the first coin of rows A and B, untaken, on the car's position so both are picked
		// up on the next frames.
		onEventThread(() -> { // a coin of each row in the car's way
			game.coinTakenA[0] = game.coinTakenB[0] = false;
			game.coinXsA[0] = game.coinXsB[0] = game.gameState.x;
			game.coinYsA[0] = game.coinYsB[0] = game.gameState.y;
		});
		waitFor("a coin of each row taken", () -> game.coinBonus >= coins + 2 && game.coinTakenA[0] && game.coinTakenB[0]);
		// With distance 30 and 4 coins the shown score must be 30 + 5 × 4 = 50.
		waitFor("5 for each coin", () -> game.displayScore == game.distanceScore + 5 * game.coinBonus);
		for (int i = 0; i < 20; i++) {
			// Moving both rows to the screen height puts them past the car; after one frame the
			// new rows must start in different lanes.
			onEventThread(() -> { // both coin rows past the car: two new rows come
				Arrays.fill(game.coinYsA, game.screenHeight);
				Arrays.fill(game.coinYsB, game.screenHeight);
			});
			frames(1);
			assertTrue("the two coin rows in two lanes", read(() -> game.coinXsA[0] != game.coinXsB[0]));
		}
		phone.keyReleased(canvas.getKeyCode(Canvas.RIGHT));
	}

	@Test
	public void aFasterOpponentBehindAnotherInItsLaneTakesItsSpeedAndOpponentsSideBySideDrawApart() throws Exception {
		startRace();
		noCrash();
		waitFor("the race", () -> game.raceStarted);
		// Extra and overlay start above top and center in the same lanes, each twice as fast;
		// bottom is parked far above the screen out of the way.
		onEventThread(() -> { // extra behind top, overlay behind center, each faster
			game.topX = game.extraX = game.lanes[0];
			game.centerX = game.overlayX = game.lanes[1];
			game.bottomX = game.lanes[2];
			game.topY = game.centerY = 60;
			game.extraY = game.overlayY = 10;
			game.bottomY = -300;
			game.topSpeed = game.centerSpeed = 1;
			game.extraSpeed = game.overlaySpeed = 2;
			game.bottomSpeed = 3;
		});
		frames(1);
		onEventThread(() -> {
			// After one frame each pair's speeds have swapped: top 1 to 2 and extra 2 to 1, center
			// and overlay alike.
			assertEquals("top", 2, game.topSpeed);
			assertEquals("extra", 1, game.extraSpeed);
			assertEquals("center", 2, game.centerSpeed);
			assertEquals("overlay", 1, game.overlaySpeed);
			// Now extra is level with top at equal speed, and center and overlay are moved above
			// the screen so only this pair is side by side.
			game.extraY = game.topY; // extra beside top, as fast
			game.extraSpeed = game.topSpeed = 1;
			game.centerY = -100;
			game.overlayY = -200;
			game.bottomSpeed = 2;
		});
		frames(1);
		onEventThread(() -> {
			// The pair is drawn apart by extra's speed rising to 2 while top stays 1; bottom in
			// another lane keeps its 2.
			assertEquals("extra drawn apart", 2, game.extraSpeed);
			assertEquals("top", 1, game.topSpeed);
			assertEquals("bottom, elsewhere, as it was", 2, game.bottomSpeed);
		});
	}

	@Test
	public void steeringMovesAndTiltsTheCarUpToTheEdgesAndUpOrATouchDrivesFaster() throws Exception {
		startRace();
		noCrash();
		noPickUps();
		waitFor("the race", () -> game.raceStarted);
		int left = canvas.getKeyCode(Canvas.LEFT), right = canvas.getKeyCode(Canvas.RIGHT);
		phone.keyPressed(left);
		// Holding left must reach a tilt of -20 with x at most 5, and the next frames must keep x
		// between 0 and 5.
		waitFor("the car tilted left at the left edge", () -> game.tiltAngle == -20 && game.gameState.x <= 5);
		frames(5);
		assertTrue(game.gameState.x >= 0 && game.gameState.x <= 5);
		phone.keyReleased(left);
		waitFor("the car straight again", () -> game.tiltAngle == 0);
		phone.keyPressed(right);
		// The right side allows the car up to half its width plus 20 pixels short of the right
		// edge, and it must then stay fully on the screen.
		waitFor("the car tilted right at the right edge", () -> game.tiltAngle == 20
				&& game.gameState.x >= game.screenWidth - game.playerFrames[0].getWidth() / 2 - 20);
		frames(5);
		assertTrue(game.gameState.x + game.playerFrames[0].getWidth() <= game.screenWidth);
		phone.keyReleased(right);
		int atRight = game.gameState.x;
		phone.pointerPressed(33, 90); // the left arrow, near its lower right corner
		// Touching the left arrow gives touchDirection 1, the right arrow 2; after release the
		// shared direction is 0.
		waitFor("the car moving left", () -> game.gameState.x < atRight && game.touchDirection == 1);
		phone.pointerReleased(33, 90);
		settle();
		int atLeft = game.gameState.x;
		phone.pointerPressed(game.screenWidth - 9, 90); // the right arrow, near its lower right corner
		waitFor("the car moving right", () -> game.gameState.x > atLeft && game.touchDirection == 2);
		phone.pointerReleased(game.screenWidth - 9, 90);
		settle();
		assertEquals(0, GameAssets.direction);
		// Without UP or a touch the distance grows by less than half a unit per frame; UP or a
		// touch on the road makes it exactly one.
		assertTrue(distancePerFrame() < 0.5);
		phone.keyPressed(canvas.getKeyCode(Canvas.UP));
		settle();
		assertEquals(1.0, distancePerFrame(), 0.0);
		phone.keyReleased(canvas.getKeyCode(Canvas.UP));
		settle();
		assertTrue(distancePerFrame() < 0.5);
		phone.pointerPressed(88, 150); // on the road
		settle();
		assertEquals(1.0, distancePerFrame(), 0.0);
		phone.pointerReleased(88, 150);
		settle();
		assertTrue(distancePerFrame() < 0.5);
	}

	@Test
	public void magnetTakenDrawsTheCoinsToTheCarThenAnotherPickUpComes() throws Exception {
		startRace();
		noCrash();
		noPickUps();
		// noCrash and noPickUps first clear the road so only the spawned magnet can be taken.
		spawn(1);
		waitFor("the magnet taken", () -> game.magnetHit);
		// Passes once every coin of row A is within 5 pixels of the car's x.
		waitFor("a coin row drawn to the car", () -> {
			for (int i = 0; i < 5; i++) {
				if (Math.abs(game.coinXsA[i] - game.gameState.x) >= 5) {
					return false;
				}
			}
			return true;
		});
		waitFor("another pick-up", () -> !game.magnetHit && anyPickUp());
	}

	@Test
	public void powerIconTakenKeepsAMiddleLaneOpponentFromHittingUntilItEnds() throws Exception {
		startRace();
		noPickUps();
		spawn(2);
		waitFor("the power icon taken", () -> game.powerIconHit);
		phone.keyPressed(canvas.getKeyCode(Canvas.UP)); // opponents show from a distance of 20
		waitFor("opponents shown", () -> game.distanceScore > 20);
		middleLaneOpponentOnTheCar();
		// Five frames with the opponent on the car must not register a hit while the icon is
		// active.
		frames(5);
		assertFalse(game.hitTop);
		waitFor("the power icon ended and another pick-up", () -> !game.powerIconHit && anyPickUp());
		middleLaneOpponentOnTheCar();
		waitFor("the middle lane opponent hits", () -> game.hitTop);
		phone.keyReleased(canvas.getKeyCode(Canvas.UP));
	}

	@Test
	public void eachPickUpComesDownEachOfItsThreeLanes() throws Exception {
		List<String> lanes = new ArrayList<String>();
		for (int i = 0; i < 200; i++) {
			spawn(1 + i % 3);
			onEventThread(() -> {
				String lane = game.magnetActive ? "magnet " + game.magnetX : game.powerIconActive ? "power " + game.powerIconX : "coffin " + game.coffinX;
				if (!lanes.contains(lane)) {
					lanes.add(lane);
				}
				game.magnetActive = game.powerIconActive = game.coffinActive = false;
			});
		}
		assertEquals(lanes.toString(), 9, lanes.size());
	}

	@Test
	public void coffinOrScarecrowTakenSlowsTheRoadThenAnotherPickUpComes() throws Exception {
		startRace();
		noCrash();
		noPickUps();
		waitFor("the race", () -> game.raceStarted);
		// The coin rows fall 2 pixels per frame normally and 1 while the coffin or scarecrow is in
		// effect.
		assertEquals(2, roadSpeed());
		spawn(3);
		waitFor("the coffin or scarecrow taken", () -> game.coffinHit);
		assertEquals(1, roadSpeed());
		waitFor("another pick-up", () -> !game.coffinHit && anyPickUp());
		// The next pick-up is removed so it can't be taken and change the road speed again.
		noPickUps();
		assertEquals(2, roadSpeed());
	}

	@Test
	public void crashPlaysTheAccidentThenGameLostShowsTheScoreAndABetterOneIsKept() throws Exception {
		// A best of 1 makes any score from this run the new best.
		keepBest(1);
		startRace();
		noPickUps();
		waitFor("opponents shown", () -> game.distanceScore > 20);
		middleLaneOpponentOnTheCar();
		waitFor("the accident", () -> game.accidentTick > 0);
		int[] coins = new int[1];
		// Setting accidentTick to 28 with row A on the car tests that coins are still taken in the
		// accident's last frames.
		onEventThread(() -> { // a coin row taken in the accident's last frames
			game.accidentTick = 28;
			coins[0] = game.coinBonus;
			for (int i = 0; i < 5; i++) {
				game.coinTakenA[i] = false;
				game.coinXsA[i] = game.gameState.x;
				game.coinYsA[i] = game.gameState.y;
			}
		});
		crash();
		// The accident must have run to at least 30 ticks, and all five coins must have been
		// counted.
		assertTrue(game.accidentTick >= 30);
		assertTrue(game.coinBonus >= coins[0] + 5);
		int score = game.displayScore;
		assertTrue(score > 20);
		assertEquals(score, game.bestScore);
		assertEquals(score, new ScoreStore().load());
		key(-6);
		openItem(2);
		assertEquals(13, GameAssets.sceneState);
		// The high score screen must draw as many digits as the kept score has.
		assertEquals(String.valueOf(score).length(), drawnDigits());
	}

	@Test
	public void aScoreNotAboveTheBestLeavesTheBestKept() throws Exception {
		// 100000 is set as the best so the crash's score stays below it and neither the game nor
		// the store changes.
		keepBest(100000);
		crash();
		assertEquals(100000, game.bestScore);
		assertEquals(100000, new ScoreStore().load());
	}

	@Test
	public void gameLostRetriesOrGoesToTheMenuBySoftKeysAndButtons() throws Exception {
		crash();
		key(-7);
		assertNewRun();
		crash();
		// The replay button starts a new run, as -7 does; the menu button goes to the menu, as -6
		// does.
		touch(game.screenWidth - 25, game.screenHeight - 10); // the replay button
		assertNewRun();
		crash();
		key(-6);
		assertEquals(3, GameAssets.sceneState);
		crash();
		touch(25, game.screenHeight - 10); // the menu button
		assertEquals(3, GameAssets.sceneState);
	}

	@Test
	public void pauseStopsTheMusicAndResumesTheSameRunOrGoesToTheMenu() throws Exception {
		startRace();
		noCrash();
		// Waits until the race music is playing so pausing can be seen to stop it.
		waitFor("the race music", () -> game.raceStarted && music(0) == Player.STARTED);
		key(-7);
		assertPausedRun();
		key(-7);
		waitFor("the run going on", () -> game.raceStarted && GameAssets.sceneState == 6 && music(0) == Player.STARTED);
		// The pause button and the platform's pauseApp both pause the run, and so does hideNotify
		// on the canvas.
		touch(game.screenWidth - 12, game.screenHeight - 12); // the pause button
		assertPausedRun();
		touch(game.screenWidth - 25, game.screenHeight - 12); // the play button
		assertEquals(6, GameAssets.sceneState);
		// pauseApp is called on the event thread so it can't run in the middle of a frame.
		onEventThread(() -> MIDletBridge.getMIDletAccess(midlet).pauseApp());
		assertPausedRun();
		key(-7);
		onEventThread(() -> canvas.hideNotify());
		assertPausedRun();
		touch(25, game.screenHeight - 10); // the menu button
		assertEquals(3, GameAssets.sceneState);
		// A race paused from its countdown still goes to the menu by -7 then -6.
		startRace();
		key(-7);
		key(-6);
		assertEquals(3, GameAssets.sceneState);
	}

	@Test
	public void highScoreShowsTheKeptBestAndBackReturns() throws Exception {
		openItem(2);
		assertEquals(13, GameAssets.sceneState);
		assertEquals(new ScoreStore().load(), game.bestScore);
		// The digit count is compared with the kept best's length, read back from the store.
		assertEquals(String.valueOf(game.bestScore).length(), drawnDigits());
		key(-7);
		assertEquals(3, GameAssets.sceneState);
		openItem(2);
		assertEquals(13, GameAssets.sceneState);
		touch(game.screenWidth - 25, game.screenHeight - 12); // the back button
		assertEquals(3, GameAssets.sceneState);
	}

	@Test
	public void aboutAndHelpOpenFromTheMenuAndBackReturns() throws Exception {
		openItem(3);
		assertEquals(4, GameAssets.sceneState);
		key(-7);
		assertEquals(3, GameAssets.sceneState);
		openItem(5);
		assertEquals(5, GameAssets.sceneState);
		touch(game.screenWidth - 25, game.screenHeight - 12); // the back button
		assertEquals(3, GameAssets.sceneState);
	}

	@Test
	public void soundItemTurnsTheMusicOffAndOnForTheRaceAndGameLost() throws Exception {
		// Item 4 toggles the sound; the first press turns it off, since backToMenu left it on.
		openItem(4);
		assertFalse(game.soundEnabled);
		crash();
		// Gives a player time to start before checking that neither is playing.
		Thread.sleep(100);
		assertTrue(music(0) != Player.STARTED && music(1) != Player.STARTED);
		key(-6);
		openItem(4);
		assertTrue(game.soundEnabled);
		startRace();
		waitFor("the race music", () -> game.raceStarted && music(0) == Player.STARTED);
		crash();
		waitFor("the game lost music", () -> music(1) == Player.STARTED);
		assertTrue(music(0) != Player.STARTED);
	}

	@Test
	public void scoreStoreLoadsZeroWhenNothingReadableIsKeptAndSaveReplaces() throws Exception {
		ScoreStore store = new ScoreStore();
		// The kept best is saved first and written back last because the other tests share the
		// record store.
		int best = store.load();
		RecordStore.deleteRecordStore("DaringDriveScore");
		assertEquals(0, store.load());
		store.create("7");
		assertEquals(7, store.load());
		store.save("12");
		assertEquals(12, store.load());
		// A value that isn't a number makes load fall back to 0.
		store.save("not a score");
		assertEquals(0, store.load());
		store.save("" + best);
	}

	/* Opens a race from the menu's Start item by keys */
	static void startRace() throws Exception {
		openItem(1);
		assertEquals(6, GameAssets.sceneState);
	}

	/* Runs a race in the middle of the road, driving fast, until an opponent ends it */
	static void crash() throws Exception {
		// A run in progress is reused; otherwise one is started from the menu.
		if (GameAssets.sceneState != 6) {
			startRace();
		}
		int up = canvas.getKeyCode(Canvas.UP);
		// UP is held so the run reaches opponents quickly; the wait ends on the game lost scene 8.
		phone.keyPressed(up);
		waitFor("the game lost screen", () -> GameAssets.sceneState == 8);
		phone.keyReleased(up);
		settle();
	}

	static void assertNewRun() throws Exception {
		// Read in one event-thread call so all three values come from the same frame: a new run is
		// in its countdown with no distance yet.
		onEventThread(() -> {
			assertEquals(6, GameAssets.sceneState);
			assertFalse(game.raceStarted);
			assertEquals(0, game.distanceScore);
		});
	}

	/**
	 * Paused means scene 7, no race music, no distance gained over 100 ms, and raceStarted still
	 * true, showing the same run wasn't reset.
	 */
	static void assertPausedRun() throws Exception {
		assertEquals(7, GameAssets.sceneState);
		assertTrue(music(0) != Player.STARTED);
		int distance = game.distanceScore;
		Thread.sleep(100);
		assertEquals(distance, game.distanceScore);
		assertTrue(game.raceStarted);
	}

	/**
	 * Writes both the store and the game's field so the two agree before a crash.
	 */
	static void keepBest(int best) throws Exception {
		new ScoreStore().save("" + best);
		onEventThread(() -> game.bestScore = best);
	}

	/* Keeps the opponents from hitting the car in this run */
	static void noCrash() throws Exception {
		onEventThread(() -> game.topImmune = game.bottomImmune = game.centerImmune = game.extraImmune = game.overlayImmune = true);
	}

	/**
	 * Clears all three pick-ups so none is on the road.
	 */
	static void noPickUps() throws Exception {
		onEventThread(() -> game.magnetActive = game.powerIconActive = game.coffinActive = false);
	}

	/* Sends a pick-up down the road: 1 the magnet, 2 the power icon, 3 the coffin or scarecrow */
	static void spawn(int kind) throws Exception {
		// spawnPowerUp is private, so it is called by reflection; a failure becomes an
		// AssertionError that onEventThread rethrows.
		Method spawn = GameCanvas.class.getDeclaredMethod("spawnPowerUp", int.class);
		spawn.setAccessible(true);
		onEventThread(() -> {
			try {
				spawn.invoke(canvas, kind);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * Puts the top opponent in the middle lane overlapping the car by half the car's height, with
	 * the car expected in that lane.
	 */
	static void middleLaneOpponentOnTheCar() throws Exception {
		onEventThread(() -> {
			game.topX = game.lanes[1];
			game.topY = game.gameState.y + game.playerFrames[0].getHeight() / 2;
		});
	}

	static boolean anyPickUp() {
		return game.magnetActive || game.powerIconActive || game.coffinActive;
	}

	static boolean inLane(int x) {
		return x == game.lanes[0] || x == game.lanes[1] || x == game.lanes[2];
	}

	/* The five opponents' x and y, read in one frame */
	static int[][] opponents() throws Exception {
		int[][] xy = new int[2][];
		onEventThread(() -> {
			xy[0] = new int[] { game.topX, game.bottomX, game.centerX, game.extraX, game.overlayX };
			xy[1] = new int[] { game.topY, game.bottomY, game.centerY, game.extraY, game.overlayY };
		});
		return xy;
	}

	/**
	 * Returns Integer.MAX_VALUE for an empty array.
	 */
	static int min(int[] values) {
		int min = Integer.MAX_VALUE;
		for (int v : values) {
			min = Math.min(min, v);
		}
		return min;
	}

	/* Distance gained per frame over the next frames */
	static double distancePerFrame() throws Exception {
		// Distance at update 50 is 100 and at update 62 is 106 gives 6 / 12 = 0.5.
		int[] start = new int[2];
		onEventThread(() -> { start[0] = game.distanceScore; start[1] = game.updateCount; });
		frames(12);
		int[] end = new int[2];
		onEventThread(() -> { end[0] = game.distanceScore; end[1] = game.updateCount; });
		return (end[0] - start[0]) / (double) (end[1] - start[1]);
	}

	/* Pixels the coin rows move down the road per frame */
	static int roadSpeed() throws Exception {
		while (true) {
			int[] start = new int[2];
			onEventThread(() -> { start[0] = game.coinYsB[0]; start[1] = game.updateCount; });
			frames(3);
			int[] end = new int[2];
			onEventThread(() -> { end[0] = game.coinYsB[0]; end[1] = game.updateCount; });
			if (end[0] > start[0]) {
				return (end[0] - start[0]) / (end[1] - start[1]);
			}
		}
	}

	/* Paints the screen as the phone would and counts the digits drawn where the screens show a score */
	static int drawnDigits() throws Exception {
		// Paints into an offscreen image of the screen's size, then reads the single pixel row
		// through the middle of the digit line.
		Image screen = Image.createImage(game.screenWidth, game.screenHeight);
		int[] row = new int[game.screenWidth];
		// Divides the font image's width by ten to get one digit's width.
		int digit = game.fontImage.getWidth() / 10;
		onEventThread(() -> canvas.paint(screen.getGraphics()));
		screen.getRGB(row, 0, game.screenWidth, 0, game.screenHeight / 2 + 5 + digit / 2, game.screenWidth, 1);
		int x = game.screenWidth / 2 - 5;
		// Counts the run of white pixels from just left of the center, ignoring alpha; a run of 24
		// with digits 8 wide gives 3.
		while ((row[x] & 0xFFFFFF) == 0xFFFFFF) {
			x++;
		}
		return (x - (game.screenWidth / 2 - 5)) / digit;
	}

	/**
	 * Reads the private musicPlayers array by reflection and returns the state of the chosen
	 * player.
	 */
	static int music(int index) {
		try {
			Field players = GameAssets.class.getDeclaredField("musicPlayers");
			players.setAccessible(true);
			return ((Player[]) players.get(game))[index].getState();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/* Opens a menu item by keys: 1 Start, 2 High score, 3 About, 4 Sound, 5 Help, 6 Exit */
	static void openItem(int item) throws Exception {
		menuTo(item);
		key(canvas.getKeyCode(Canvas.FIRE));
	}

	/**
	 * Steps the highlight one key at a time, down when below the item and up when above it.
	 */
	static void menuTo(int item) throws Exception {
		while (game.menuHighlight != item) {
			key(canvas.getKeyCode(game.menuHighlight < item ? Canvas.DOWN : Canvas.UP));
		}
	}

	/**
	 * Press and release, then settle, so the game has handled both events before the caller reads
	 * state.
	 */
	static void key(int code) throws Exception {
		phone.keyPressed(code);
		phone.keyReleased(code);
		settle();
	}

	static void touch(int x, int y) throws Exception {
		phone.pointerPressed(x, y);
		phone.pointerReleased(x, y);
		settle();
	}

	/* Waits until the phone has handled every event sent so far */
	static void settle() throws Exception {
		onEventThread(() -> { });
	}

	/**
	 * Waits until updateCount has risen by count, giving up after 2 seconds without failing.
	 */
	static void frames(int count) throws Exception {
		int end = game.updateCount + count;
		long deadline = System.currentTimeMillis() + 2000;
		while (game.updateCount < end && System.currentTimeMillis() < deadline) {
			settle();
		}
	}

	/**
	 * The condition runs on the event thread so the fields it reads can't change mid-frame.
	 */
	static boolean read(BooleanSupplier condition) throws Exception {
		boolean[] result = new boolean[1];
		onEventThread(() -> result[0] = condition.getAsBoolean());
		return result[0];
	}

	/**
	 * Fails with the given description once 30 seconds pass without the condition holding.
	 */
	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (!read(condition)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
		}
	}

	/* Runs code on the phone's event thread, between two frames, as the phone runs the game's own events */
	static void onEventThread(Runnable code) throws Exception {
		// The latch lets this thread wait for the queued code, and the array carries any throwable
		// back to it.
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] failure = new Throwable[1];
		Display.getDisplay(midlet).callSerially(() -> {
			try {
				code.run();
			} catch (Throwable t) {
				failure[0] = t;
			} finally {
				done.countDown();
			}
		});
		// Fails if the event thread hasn't run the code within 10 seconds.
		assertTrue("the phone's event thread answers", done.await(10, TimeUnit.SECONDS));
		// Assertion errors are rethrown as they are so JUnit shows their message; anything else is
		// wrapped.
		if (failure[0] instanceof AssertionError) {
			throw (AssertionError) failure[0];
		} else if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}
}
