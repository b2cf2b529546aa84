/*
 * Runs a three-lane dodging game on a MIDP Canvas, with the static GameAssets.sceneState acting as
 * a scene number that paint and every key and pointer callback switch on. The run loop only
 * requests repaints, about every 33 ms, so paint is the game clock. In scene 6 it counts down,
 * then calls updateGame to move obstacles, coins, pick-ups and the player. It then draws the frame
 * from the shared GameAssets fields and finally tests pick-ups, obstacles and coins for pixel
 * collisions. Input handlers only set flags such as GameAssets.direction and game.speedUp, or
 * change the scene, and updateGame reads those flags on the next frame. All per-run counters live
 * in the one GameAssets object, so resetGame must run before each new race; the best score is read
 * from ScoreStore at construction and written back when a crash ends a run with a higher total.
 */
package pack;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {
	private MIDlet midlet;
	GameAssets game;
	/**
	 * Scratch string: it holds a sample label while the constructor measures soft-key width, then
	 * each soft-key caption inside drawSoftKeys, and is set back to null after both uses.
	 */
	private String menuText = null;
	/**
	 * Paint counter for the logo and splash scenes; each scene shows for 45 paints, and the
	 * counter returns to 0 as the scene changes, so the next scene starts its own count.
	 */
	private int introFrames;
	private boolean gameOverFlag = false;
	private ScoreStore scoreStore;
	/**
	 * Paint counter for the pre-race countdown: every 30th paint lowers game.countdown by one and
	 * restarts this count, which also drives the shrinking scale of the countdown digit.
	 */
	private int frameCount;
	private float pulseScale = 1.0f;
	private boolean pulseUp = true;

	private float coinScale = 1.0f;
	private boolean coinScaleUp = true;
	/**
	 * Paints spent on the black transition screen; drawTransitionScreen enters play once this
	 * passes 50.
	 */
	private int loadingTimer = 0;

	/**
	 * Loads every asset group before anything reads image sizes, because the lane, coin and player
	 * positions below and in resetGame are computed from frame widths and heights. The screen size
	 * is copied into game first for the same reason. resetGame then builds the first run, and the
	 * stored best score replaces game.bestScore.
	 */
	public GameCanvas(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		game = new GameAssets();
		game.loadAssets();
		game.loadSpeedometerFrames();
		game.loadCoinFrames();
		game.loadAccidentFrames();
		game.loadCoffinFrames();
		game.loadCrowFrames();

		game.screenWidth = getWidth();
		game.screenHeight = getHeight();
		game.halfWidth = game.screenWidth / 2;
		game.halfHeight = game.screenHeight / 2;

		menuText = "  Sound Off  ";

		// Measured with the medium system font: menuTextWidth becomes 13 characters (the length of
		// the sample label) times the width of 'A', and handlePointerSoftKey uses half of it as
		// the width of its touch area; softKeyHeight is the font height.
		game.charWidth = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).charWidth('A');
		game.fontHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight();
		game.menuTextWidth = menuText.length() * game.charWidth;
		game.softKeyHeight = game.fontHeight;
		menuText = null;
		// Scene 1 is the first scene paint shows, the logo; paint then moves on by itself to the
		// splash (2) and the menu (3).
		GameAssets.sceneState = 1;
		game.coinLaneFlip = false;
		game.finished = false;

		// lane x positions for the obstacles
		game.lanes[0] = game.screenWidth / 2
				+ game.opponentFramesA[0].getWidth() / 2 - 10;
		// Each lane is offset from the screen centre by multiples of the first opponent frame
		// width w. Example with screenWidth 240 and w 40: lanes[0] = 120+20-10 = 130, lanes[1] =
		// 120+20-40+5 = 105, lanes[2] = 120+20-80+25 = 85. For any w above 20 the index therefore
		// runs from right to left.
		game.lanes[1] = game.screenWidth / 2
				+ game.opponentFramesA[0].getWidth() / 2 - game.opponentFramesA[0].getWidth()
				+ 5;
		game.lanes[2] = game.screenWidth / 2
				+ game.opponentFramesA[0].getWidth() / 2 - 2 * game.opponentFramesA[0].getWidth()
				+ 25;

		// randomInRange(1, 4) yields 1, 2 or 3, the three kinds spawnPowerUp handles. resetGame
		// clears all three active flags before making its own spawn, so only the kind it picks is
		// live at the start.
		spawnPowerUp(randomInRange(1, 4));
		resetGame();

		scoreStore = new ScoreStore();
		if (scoreStore.load() == 0) {
			 // if there's no saved score, save the current highScore
			scoreStore.create("" +  game.bestScore);
		}
		
		// Reads the stored value back, whether it was just created or already existed, so the
		// game-over comparison in paint starts from the persisted best.
		game.bestScore = scoreStore.load();
	
	}

	/**
	 * Called when the canvas leaves the screen. Only a running game (scene 6) is moved to the
	 * pause scene 7 and has its music stopped; every other scene is left as it is.
	 */
	protected final void hideNotify() {
		if (GameAssets.sceneState == 6) {
			GameAssets.sceneState = 7;
			game.stopMusic();
		}
	}

	/**
	 * Returns every per-run field in game to its starting value: counters, flags, scales, lane and
	 * coin x positions, obstacle start positions, road overlay offsets and the player state. It
	 * must run before scene 6 is entered for a new race, because paint and updateGame only advance
	 * these fields and never reinitialise them. Lanes and coin lanes are set before obstacles and
	 * coins are placed, since placement copies from them.
	 */
	private void resetGame() {
		game.scoreTick = 0;
		game.touchDirection = 0;

		game.overlayImmune = game.extraImmune = game.centerImmune = game.bottomImmune = game.topImmune = false;
		game.endTimer = 0;

		game.coffinToggle = false;
		game.displayScore = 0;
		game.scenery = 0;
		// Needle frames: updateGame flips speedoFastFrame between 7 and 8 each frame, and walks
		// speedoSlowFrame up from 0 before it settles into flipping between 4 and 5.
		game.speedoFastFrame = 7;
		game.speedoSlowFrame = 0;

		game.accidentTick = 0;
		game.milestoneLevel = 1;
		game.updateCount = 0;
		game.fireTick = 0;
		game.fireIndex = 0;

		// The crossing starts with its bottom edge on the screen bottom. updateGame slides it down
		// 2 px per frame (4 in boost) until its top passes twice the screen height.
		game.zebraY = game.screenHeight - game.zebraCrossingImage.getHeight();
		game.raceStarted = false;
		// Three countdown steps of 30 paints each, about 90 paints before paint sets raceStarted.
		game.countdown = 3;

		for (int i = 0; i < 5; i++) {
			game.coinTakenA[i] = false;
			game.coinTakenB[i] = false;
		}

		game.magnetTopIndex = 0;
		game.magnetTopTick = 0;
		game.magnetTimer = 0;
		game.powerIconTimer = 0;
		game.coffinTimer = 0;
		game.itemTick = 0;

		game.coffinHit = game.powerIconHit = game.magnetHit = false;

		game.powerIconScale = game.coffinScale = 0.3f;
		game.magnetActive = game.powerIconActive = game.coffinActive = false;

		// Same lane formulas as the constructor, repeated so that the obstacle x values below copy
		// current lanes.
		game.lanes[0] = game.screenWidth / 2
				+ game.opponentFramesA[0].getWidth() / 2 - 10;
		game.lanes[1] = game.screenWidth / 2
				+ game.opponentFramesA[0].getWidth() / 2 - game.opponentFramesA[0].getWidth()
				+ 5;
		game.lanes[2] = game.screenWidth / 2
				+ game.opponentFramesA[0].getWidth() / 2 - 2 * game.opponentFramesA[0].getWidth()
				+ 25;

		// These scales also overwrite the 0.3 set above for the coffin and power icon. Coins and
		// pick-ups start at 0.3 and grow to about 0.8; obstacles start at 0.5 and grow to 1.0 as
		// they come down.
		game.coffinScale = game.magnetScale = game.powerIconScale = game.coinScaleA = game.coinScaleB = 0.3f;
		game.topScale = game.bottomScale = game.centerScale = game.extraScale = game.overlayScale = 0.5f;
		game.tickB = game.coinBonus = game.tickA = 0;

		game.hitBottom = game.hitCenter = game.hitExtra = game.hitOverlay = game.hitTop = false;
		game.frameCounter = 0;

		// Coin column x values, derived from the coin frame width cw. Example with screenWidth 240
		// and cw 16: 120-8-20 = 92, 60+32+15 = 107 and 120+48 = 168. placeCoins reads these, so
		// they must be set before the placeCoins calls at the end.
		game.coinLaneXs[0] = game.screenWidth / 2 - game.coinFrames[0].getWidth() / 2 - 20;
		game.coinLaneXs[1] = game.screenWidth / 4 + 2 * game.coinFrames[0].getWidth() + 15;
		game.coinLaneXs[2] = game.screenWidth / 2 + 3 * game.coinFrames[0].getWidth();

		game.snowShown = false;
		game.atmosphereActive = 0;

		game.opponentTickA = game.opponentTickB = game.opponentIndexA = game.opponentIndexB = 0;
		game.opponentTickE = game.opponentIndexE = game.opponentTickD = game.opponentIndexD = game.distanceTicks = 0;
		game.backdropFastIndex = game.backdropFastTick = game.backdropIndex = game.backdropTick = 0;
		game.greenIndex = game.frameTick = 0;
		
		game.speedUp = false;

		// Obstacles start half a screen apart above the top edge, at -h/2, -h, -3h/2, -2h and
		// -5h/2 for screen height h, so they enter one after another. With h 320 that is -160,
		// -320, -480, -640 and -800. placeOpponent reuses the same heights when an obstacle is
		// recycled.
		game.topX = game.lanes[0];
		game.topY = -game.screenHeight / 2;
		game.topSpeed = 1;

		game.bottomX = game.lanes[1];
		game.bottomY = -2 * game.screenHeight / 2;
		game.bottomSpeed = 2;

		game.centerX = game.lanes[2];
		game.centerY = -3 * game.screenHeight / 2;
		game.centerSpeed = 3;

		game.extraX = game.lanes[1];
		game.extraY = -4 * game.screenHeight / 2;
		game.extraSpeed = 1;

		game.overlayX = game.lanes[2];
		game.overlayY = -5 * game.screenHeight / 2;
		game.overlaySpeed = 1;

		game.powerIconFrameTick = 0;
		game.powerIconFrameIndex = 0;

		game.scrollOffsetA = game.scrollOffsetB = game.scrollOffsetC = game.roadOffsetA = 0;

		// The three overlay strips are stacked one screen apart: A at 0, B one screen above it and
		// C two screens above it. Unary minus binds before the shift, so -h << 1 is -2h.
		game.roadOffsetB = -game.screenHeight;
		game.roadOffsetC = -game.screenHeight << 1;

		// The player starts horizontally centred, with its top two frame heights above the screen
		// bottom. The 5 goes into the slot that drawTransitionScreen refills from gameState.width,
		// which updateGame adds to or subtracts from x on each steering frame.
		game.gameState.setState(game.halfWidth - game.playerFrames[0].getWidth() / 2,
				game.screenHeight - 2 * game.playerFrames[0].getHeight(), 5, 0, 0, 0, true, 1.0f);

		game.distanceScore = game.steerState = 0;

		// Clearing the static direction stops a key or touch held in the previous scene from
		// steering the new run.
		GameAssets.direction = 0;
		gameOverFlag = false;
		// Spawns one pick-up and lays out both coin rows. Row 1 goes first because it picks
		// coinLaneA, and row 2's lane is derived from that.
		spawnPowerUp(randomInRange(1, 4));
		placeCoins(1);
		placeCoins(2);
	}

	/**
	 * Draws the current scene and, in scene 6, also drives the game. The repaint loop calls this
	 * about every 33 ms, so every animation and motion timer here counts paints, not time. Scene
	 * numbers with no case draw nothing.
	 */
	public final void paint(Graphics graphics) {
		
		switch (GameAssets.sceneState) {
		
		
		case 1:
			
			
			
			// Logo for 45 paints, about 1.5 s at the loop rate; loadImage is called on every paint
			// of this scene. The paint that switches to scene 2 draws nothing.
			if (introFrames < 45) {
				introFrames++;
				graphics.drawImage(GameAssets.loadImage("logo.jpg"), game.halfWidth,
						game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				GameAssets.sceneState = 2;
				introFrames = 0;
			}
			break;
			
		case 2:
			
			// Splash for another 45 paints, then the menu.
			if (introFrames < 45) {
				introFrames++;
				graphics.drawImage(GameAssets.loadImage("splash.jpg"),
						game.halfWidth, game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				GameAssets.sceneState = 3;
				introFrames = 0;
			}
			break;
			

		// Menu scene: the splash picture is drawn first, and the animated backdrop frame from
		// getBackdropImage is centred over it on every paint.
		case 3:
			
			
			graphics.drawImage(GameAssets.loadImage("splash.jpg"), game.halfWidth,
					game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
			
			graphics.drawImage(getBackdropImage(), game.halfWidth,
					game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);

			if (pulseUp) {
				if (pulseScale < 1.2f) {
					pulseScale += 0.02f; // Small increment for smooth scaling
				} else {
					pulseUp = false;
				}
			}
			if (!pulseUp) {
				if (pulseScale > 1.0f) {
					pulseScale -= 0.02f; // Small decrement for smooth scaling
				} else {
					pulseUp = true;
				}
			}

				// Six menu buttons share x = screenWidth/32 and differ by their y fraction of the
				// screen height. The highlighted one (menuHighlight 1 to 6, the numbers
				// handleKeyMenu acts on) gets textSelectImage behind its label instead of
				// textNormalImage. With height 320 the y values are 64 (1), 96 (2), 127 (5), 158
				// (3), 192 (6) and 280 (4).
				if(game.menuHighlight != 1){
				  graphics.drawImage(game.textNormalImage, game.screenWidth/8/4, (game.screenHeight/5),0);
				  graphics.drawImage(game.buttonFrames[0], (game.screenWidth/8)/4, (game.screenHeight/5), 0);
				}else{
				  graphics.drawImage(game.textSelectImage, game.screenWidth/8/4, (game.screenHeight/5),0);
				  graphics.drawImage(game.buttonFrames[0], (game.screenWidth/8)/4, (game.screenHeight/5), 0);
				}
				if(game.menuHighlight != 2){
				  graphics.drawImage(game.textNormalImage, game.screenWidth/8/4, (int)(game.screenHeight/3.3f),0);
				  graphics.drawImage(game.buttonFrames[11], (game.screenWidth/8)/4, (int)(game.screenHeight/3.3f), 0);
				}else{
				  graphics.drawImage(game.textSelectImage, game.screenWidth/8/4, (int)(game.screenHeight/3.3f),0);
				  graphics.drawImage(game.buttonFrames[11], game.screenWidth/8/4, (int)(game.screenHeight/3.3f), 0);
				}
				if(game.menuHighlight != 3){
				  graphics.drawImage(game.textNormalImage, game.screenWidth/8/4, (int)(game.screenHeight/2.02f),0);
				  graphics.drawImage(game.buttonFrames[10], game.screenWidth/8/4, (int)(game.screenHeight/2.02f), 0);
				}else{
				  graphics.drawImage(game.textSelectImage,game.screenWidth/8/4, (int)(game.screenHeight/2.02f),0);
				  graphics.drawImage(game.buttonFrames[10], game.screenWidth/8/4, (int)(game.screenHeight/2.02f), 0);
				}
				// Sound button: frame 8 while soundEnabled, else frame 9. When it is not
				// highlighted, a copy scaled by 1.1 is drawn over the plain image; when
				// highlighted, only the plain image is drawn. No text backing is drawn in either
				// case.
				if(game.menuHighlight != 4){
				  if(game.soundEnabled){
					graphics.drawImage(game.buttonFrames[8], game.screenWidth/8/4, (int)(game.screenHeight/1.14f), 0); 
					graphics.drawImage(scaleImage(game.buttonFrames[8],1.1f,1.1f), game.screenWidth/8/4, (int)(game.screenHeight/1.14f), 0); 
				  }
				  else{
					graphics.drawImage(game.buttonFrames[9], (game.screenWidth/8)/4, (int)(game.screenHeight/1.14f), 0);
					graphics.drawImage(scaleImage(game.buttonFrames[9],1.1f,1.1f), game.screenWidth/8/4, (int)(game.screenHeight/1.14f), 0); 
				  }
				}else{
				  if(game.soundEnabled){
					graphics.drawImage(game.buttonFrames[8], game.screenWidth/8/4, (int)(game.screenHeight/1.14f), 0); 
				  }else{
					graphics.drawImage(game.buttonFrames[9], game.screenWidth/8/4, (int)(game.screenHeight/1.14f), 0);
				  }
				}	
				if(game.menuHighlight != 5){
				  graphics.drawImage(game.textNormalImage, game.screenWidth/8/4, (int)(game.screenHeight/2.51f),0);
				  graphics.drawImage(game.buttonFrames[4], game.screenWidth/8/4, (int)(game.screenHeight/2.51f), 0);
				}else{
				  graphics.drawImage(game.textSelectImage, game.screenWidth/8/4, (int)(game.screenHeight/2.51f),0);
				  graphics.drawImage(game.buttonFrames[4], game.screenWidth/8/4, (int)(game.screenHeight/2.51f), 0);
				}	
				if(game.menuHighlight != 6){
				  graphics.drawImage(game.textNormalImage, game.screenWidth/8/4, (int)(game.screenHeight/1.665f),0);
				  graphics.drawImage(game.buttonFrames[5], game.screenWidth/8/4, (int)(game.screenHeight/1.665f), 0);
				}else{
				  graphics.drawImage(game.textSelectImage, game.screenWidth/8/4, (int)(game.screenHeight/1.665f),0);
				  graphics.drawImage(game.buttonFrames[5], game.screenWidth/8/4, (int)(game.screenHeight/1.665f), 0);
				}
			break;
		case 4:
			
			
			drawAboutScreen(graphics);
			break;
		case 5:
			
			
			drawHelpScreen(graphics);
			break;
		case 13:
			
			
			drawHighscoreScreen(graphics);
			break;
		case 8:
			drawGameLostScreen(graphics);
			break;
		case 6:
			
			
			// Counts paints for the countdown. The count keeps running after the race starts, so
			// countdown goes on falling below zero, which the test below treats like zero.
			frameCount++;
			if (frameCount % 30 == 0) {
				game.countdown--;
				frameCount = 0;
			}

			// Pre-race frame while countdown is 3, 2 or 1. The digit image index is countdown-1
			// and its scale is (50-frameCount)/60, so over each 30-paint step it shrinks from
			// 50/60, about 0.83, down to 21/60, 0.35.
			if (game.countdown != 0 && game.countdown > 0) {
				// Draw map
				graphics.drawImage(game.greenBackgrounds[0], 0, 0, Graphics.TOP
						| Graphics.LEFT);

				// Draw zebra crossing
				graphics.drawImage(game.zebraCrossingImage, 0, game.zebraY, 0);

				// Draw player
				graphics.drawImage(rotateImage(
						game.playerFrames[game.gameState.frame], game.tiltAngle),
						game.gameState.x, game.gameState.y, 0);

				// Draw speedometer background
				graphics.drawImage(game.speedometerImage, 0, game.screenHeight
						- game.speedometerImage.getHeight(), 0);

				// Draw speedometer needle
				graphics.drawImage(game.speedometerFrames[game.speedoSlowFrame], game.screenWidth / 2 - 47,
						game.screenHeight - game.speedometerFrames[0].getHeight() + 12, 0);

				// Draw skull on meter spot
				graphics.drawImage(game.redSkullImage, game.screenWidth / 2 - 47, game.screenHeight
						- game.redSkullImage.getHeight()
						+ game.redSkullImage.getHeight() / 8 + 7, 0);

				// Draw countdown number
				graphics.drawImage(scaleImage(
						game.textFrames[game.countdown - 1],
						((50 - frameCount) / 60f), (50 - frameCount) / 60f),
						game.screenWidth / 2, game.screenHeight / 2, Graphics.HCENTER
								| Graphics.VCENTER);

				// Score digits sit on the speedometer panel: the total near the left, the coin
				// count near the right.
				drawScore(graphics, game.displayScore, game.screenWidth / 8 - 5, game.screenHeight
						- game.speedometerImage.getHeight() / 2 + 20);
				drawScore(graphics, game.coinBonus,
						(game.screenWidth - game.speedometerImage.getWidth() / 4) - 28,
						game.screenHeight - game.speedometerImage.getHeight() / 4 + 5);
			} else {
				// Once set, raceStarted stays true for the rest of the run, and the gameplay block
				// below runs in this same paint.
				game.raceStarted = true;
			}

			// Gameplay once the countdown is over
			if (game.raceStarted) {
				// sceneState is always 6 when this branch runs, so playMusic(0) is called on every
				// gameplay paint.
				if (GameAssets.sceneState == 6) {
					game.playMusic(0);
					System.out.println("-------- game play --------");
				}
				// Motion comes first, so everything drawn below uses this frame's positions.
				updateGame();

				// Green road backdrop, shown when scenery is 0 and the snow backdrop is not in
				// place. Its frame advances every 8 paints during the coffin effect, every paint
				// in boost, and every 2 paints otherwise, with a separate slow index and tick. The
				// < 4 test keeps the index at or below 4; with exactly five frames it runs 0 to 4
				// and wraps to 0.
				if (game.scenery == 0 && !game.snowShown) {
					Image bg;
					if (game.coffinHit) {
						if (game.frameTick > 7) {
							if (game.greenIndex < game.greenBackgrounds.length - 1) {
								if (game.greenIndex < 4)
									game.greenIndex++;
							} else {
								game.greenIndex = 0;
							}
							game.frameTick = 0;
						}
						game.frameTick++;
						bg = game.greenBackgrounds[game.greenIndex];
					} else if (game.speedUp) {
						if (game.frameTick > 0) {
							if (game.greenIndex < game.greenBackgrounds.length - 1) {
								if (game.greenIndex < 4)
									game.greenIndex++;
							} else {
								game.greenIndex = 0;
							}
							game.frameTick = 0;
						}
						game.frameTick++;
						bg = game.greenBackgrounds[game.greenIndex];
					} else {
						if (game.greenSlowTick > 1) {
							if (game.greenSlowIndex < game.greenBackgrounds.length - 1) {
								if (game.greenSlowIndex < 4)
									game.greenSlowIndex++;
							} else {
								game.greenSlowIndex = 0;
							}
							game.greenSlowTick = 0;
						}
						game.greenSlowTick++;
						bg = game.greenBackgrounds[game.greenSlowIndex];
					}
					graphics.drawImage(bg, 0, 0, Graphics.TOP | Graphics.LEFT);
				}

				// When overlay strip B reaches the top edge, snowShown is brought in line with
				// scenery. A scenery change made at a score milestone therefore only swaps the
				// backdrop once the overlay has scrolled into place.
				if (game.roadOffsetB >= 0) {
					if (game.scenery == 2) {
						game.snowShown = true;
					} else if (game.scenery == 0) {
						game.snowShown = false;
					}
				}

				// Snow scenery draws the animated snow backdrop in place of the green one.
				if (game.scenery == 2 && game.snowShown) {
					graphics.drawImage(getBackdropImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
				}

				graphics.drawImage(game.zebraCrossingImage, 0, game.zebraY, 0);

				// Coin sprites are rebuilt every paint from the current coin frame at the row's
				// scale. Taken coins are left invisible and unpainted; Sprite.collidesWith returns
				// false for an invisible sprite, so checkCoinPickup cannot count them again.
				// getCoinImage runs ten times per paint across both rows, so its tick advances ten
				// times per paint.
				for (int i = 0; i < 5; i++) {
					game.coinSpritesA[i] = new Sprite(scaleImage(getCoinImage(),
							game.coinScaleA, game.coinScaleA));
					game.coinSpritesA[i].setPosition(game.coinXsA[i], game.coinYsA[i]);
					if (game.coinTakenA[i]) {
						game.coinSpritesA[i].setVisible(false);
					} else {
						game.coinSpritesA[i].setVisible(true);
						game.coinSpritesA[i].paint(graphics);
					}
				}

				for (int i = 0; i < 5; i++) {
					game.coinSpritesB[i] = new Sprite(scaleImage(
							getCoinImage(), game.coinScaleB, game.coinScaleB));
					game.coinSpritesB[i].setPosition(game.coinXsB[i], game.coinYsB[i]);
					if (game.coinTakenB[i]) {
						game.coinSpritesB[i].setVisible(false);
					} else {
						game.coinSpritesB[i].setVisible(true);
						game.coinSpritesB[i].paint(graphics);
					}
				}
				// Obstacle A frame: the tick must exceed 3 in boost, or 7 otherwise, before the
				// index moves, so the frame advances every 4 or every 8 paints. The < 2 cap keeps
				// the index at or below 2; with three frames it cycles 0, 1, 2.
				Image obstacleFrame;
				if (game.speedUp) {
					if (game.opponentTickA > 3) {
						if (game.opponentIndexA < game.opponentFramesA.length - 1) {
							if (game.opponentIndexA < 2)
								game.opponentIndexA++;
						} else {
							game.opponentIndexA = 0;
						}
						game.opponentTickA = 0;
					}
					game.opponentTickA++;
					obstacleFrame = game.opponentFramesA[game.opponentIndexA];
				} else {
					if (game.opponentTickA > 7) {
						if (game.opponentIndexA < game.opponentFramesA.length - 1) {
							if (game.opponentIndexA < 2)
								game.opponentIndexA++;
						} else {
							game.opponentIndexA = 0;
						}
						game.opponentTickA = 0;
					}
					game.opponentTickA++;
					obstacleFrame = game.opponentFramesA[game.opponentIndexA];
				}
				// A new Sprite is built each paint, scaled by topScale, and the same is done for
				// the other obstacles below. Each sprite therefore carries its visibility only
				// until the next paint; the lasting state is in the game fields.
				game.topSprite = new Sprite(scaleImage(obstacleFrame,game.topScale, game.topScale));
				game.topSprite.setPosition(game.topX, game.topY);
				game.topSprite.paint(graphics);
				Image obstacleFrame2;
				if (game.speedUp) {
					if (game.opponentTickB > 3) {
						if (game.opponentIndexB < game.opponentFramesB.length - 1) {
							if (game.opponentIndexB < 2)
								game.opponentIndexB++;
						} else {
							game.opponentIndexB = 0;
						}
						game.opponentTickB = 0;
					}
					game.opponentTickB++;
					obstacleFrame2 = game.opponentFramesB[game.opponentIndexB];
				} else {
					if (game.opponentTickB > 7) {
						if (game.opponentIndexB < game.opponentFramesB.length - 1) {
							if (game.opponentIndexB < 2)
								game.opponentIndexB++;
						} else {
							game.opponentIndexB = 0;
						}
						game.opponentTickB = 0;
					}
					game.opponentTickB++;
					obstacleFrame2 = game.opponentFramesB[game.opponentIndexB];
				}
				game.bottomSprite = new Sprite(scaleImage(obstacleFrame2,game.bottomScale, game.bottomScale));
				game.bottomSprite.setPosition(game.bottomX, game.bottomY);
				game.bottomSprite.paint(graphics);
				Image obstacleFrame3;
				if (game.speedUp) {
					if (game.opponentTickC > 3) {
						if (game.opponentIndexC < game.opponentFramesC.length - 1) {
							if (game.opponentIndexC < 2)
								game.opponentIndexC++;
						} else {
							game.opponentIndexC = 0;
						}
						game.opponentTickC = 0;
					}
					game.opponentTickC++;
					obstacleFrame3 = game.opponentFramesC[game.opponentIndexC];
				} else {
					if (game.opponentTickC > 7) {
						if (game.opponentIndexC < game.opponentFramesC.length - 1) {
							if (game.opponentIndexC < 2)
								game.opponentIndexC++;
						} else {
							game.opponentIndexC = 0;
						}
						game.opponentTickC = 0;
					}
					game.opponentTickC++;
					obstacleFrame3 = game.opponentFramesC[game.opponentIndexC];
				}
				game.centerSprite = new Sprite(scaleImage(obstacleFrame3,
						game.centerScale, game.centerScale));
				game.centerSprite.setPosition(game.centerX, game.centerY);
				game.centerSprite.paint(graphics);
				// Obstacles D and E use helper methods with the same frame timing as A to C.
				game.extraSprite = new Sprite(scaleImage(getOpponentImageD(),
						game.extraScale, game.extraScale));
				game.extraSprite.setPosition(game.extraX, game.extraY);
				game.extraSprite.paint(graphics);
				game.overlaySprite = new Sprite(scaleImage(getOpponentImageE(),
						game.overlayScale, game.overlayScale));
				game.overlaySprite.setPosition(game.overlayX, game.overlayY);
				game.overlaySprite.paint(graphics);
				// Visibility is set after painting, so it does not hide the obstacles drawn this
				// paint; it decides which ones checkCollisions may test. Obstacles are collidable
				// only once distanceScore passes 20, and only while their y lies strictly between
				// 0 and the screen height.
				if (game.distanceScore > 20) {
					if (game.topY > 0 && game.topY < game.screenHeight) {
						game.topSprite.setVisible(true);
					} else {
						game.topSprite.setVisible(false);
					}
					if (game.bottomY > 0 && game.bottomY < game.screenHeight) {
						game.bottomSprite.setVisible(true);
					} else {
						game.bottomSprite.setVisible(false);
					}
					if (game.centerY > 0 && game.centerY < game.screenHeight) {
						game.centerSprite.setVisible(true);
					} else {
						game.centerSprite.setVisible(false);
					}
					if (game.extraY > 0 && game.extraY < game.screenHeight) {
						game.extraSprite.setVisible(true);
					} else {
						game.extraSprite.setVisible(false);
					}
					if (game.overlayY > 0 && game.overlayY < game.screenHeight) {
						game.overlaySprite.setVisible(true);
					} else {
						game.overlaySprite.setVisible(false);
					}
				} else {
					game.topSprite.setVisible(false);
					game.bottomSprite.setVisible(false);
					game.centerSprite.setVisible(false);
					game.extraSprite.setVisible(false);
					game.overlaySprite.setVisible(false);
				}

				// The magnet sprite is built every paint, even while inactive, because other code
				// here calls methods on it every frame.
				game.magnetSprite = new Sprite(scaleImage(getMagnetImage(),
						game.magnetScale, game.magnetScale));
				if (game.magnetActive) {

					game.magnetSprite.setPosition(game.magnetX, game.magnetY);
					game.magnetSprite.paint(graphics);
					game.magnetSprite.setVisible(true);
				}
				game.powerIconSprite = new Sprite(scaleImage(getPowerIconImage(),
						game.powerIconScale, game.powerIconScale));
				if (game.powerIconActive) {
					game.powerIconSprite
							.setPosition(game.powerIconX, game.powerIconY);
					game.powerIconSprite.paint(graphics);
					game.powerIconSprite.setVisible(true);
				}
				// Power icon effect: for 99 paints the icon is drawn above the player, tilted with
				// it, and obstacle collisions are skipped. On the 100th paint the effect ends: the
				// scale returns to 0.3, a new pick-up is spawned and all immunity flags are
				// cleared.
				if (game.powerIconHit) {
					game.powerIconActive = false;
					game.powerIconSprite.setVisible(false);
					game.powerIconTimer++;
					if (game.powerIconTimer < 100) {
						graphics.drawImage(
								rotateImage(getPowerIconImage(),
										game.tiltAngle), game.gameState.x + 7,
								game.gameState.y
										- game.powerIconFrames[0].getHeight()
										+ 15, 0);
						System.out
								.println("------------gameR.player.x + 12---------------- "+ (game.gameState.x + 12));
					} else {
						game.powerIconScale = 0.3f;
						spawnPowerUp(randomInRange(1, 4));
						game.powerIconTimer = 0;
						game.powerIconHit = false;
						game.overlayImmune = game.extraImmune = game.centerImmune = game.bottomImmune = game.topImmune = false;
					}
				}
				// Coffin and crow sprites share coffinScale and the coffin position. coffinToggle,
				// which spawnPowerUp flips on each coffin spawn, decides which of the two is
				// drawn.
				game.coffinSprite = new Sprite(scaleImage(game.coffinFrames[0],
						game.coffinScale, game.coffinScale));
				game.crowSprite = new Sprite(scaleImage(game.crowFrames[0],
						game.coffinScale, game.coffinScale));
				if (game.coffinActive) {
					if (!game.coffinToggle) {
						game.coffinSprite.setPosition(game.coffinX, game.coffinY);
						game.coffinSprite.paint(graphics);
						game.coffinSprite.setVisible(true);
					} else if (game.coffinToggle) {
						game.crowSprite.setPosition(game.coffinX, game.coffinY);
						game.crowSprite.paint(graphics);
						game.crowSprite.setVisible(true);
					}
				}
				// Coffin effect after a hit: the hit image rises through frames 1 to 3, drawn 50,
				// 100 and 200 px above the pick-up for paints 1-5, 6-10 and 11-15. endTimer then
				// counts on, and after 101 more paints the effect clears, coffinScale is set to
				// 0.05 and a new pick-up spawns. While coffinHit stays true, updateGame moves
				// coins, obstacles and pick-ups at their slowest rates.
				if (game.coffinHit) {
					if (!game.coffinToggle) {
						game.coffinSprite.setVisible(false);
						game.coffinActive = false;
						game.coffinTimer++;
						if (game.coffinTimer <= 5) {
							graphics.drawImage(game.coffinFrames[1],
									game.coffinX, game.coffinY - 50, Graphics.TOP | Graphics.LEFT);
						} else if (game.coffinTimer <= 10) {
							graphics.drawImage(game.coffinFrames[2],
									game.coffinX, game.coffinY - 100, Graphics.TOP | Graphics.LEFT);
						} else if (game.coffinTimer <= 15) {
							graphics.drawImage(game.coffinFrames[3],
									game.coffinX, game.coffinY - 200, Graphics.TOP | Graphics.LEFT);
						} else {
							game.endTimer++;
							if (game.endTimer > 100) {
								spawnPowerUp(randomInRange(1, 4));
								game.coffinScale = 0.05f;
								game.coffinTimer = 0;
								game.coffinHit = false;
								game.endTimer = 0;
							}
						}
					} else if (game.coffinToggle) {
						// Crow variant with the same timing, using crowFrames.
						game.crowSprite.setVisible(false);
						game.coffinActive = false;
						game.coffinTimer++;
						if (game.coffinTimer <= 5) {
							graphics.drawImage(game.crowFrames[1],
									game.coffinX, game.coffinY - 50, Graphics.TOP | Graphics.LEFT);
						} else if (game.coffinTimer <= 10) {
							graphics.drawImage(game.crowFrames[2],
									game.coffinX, game.coffinY - 100, Graphics.TOP | Graphics.LEFT);
						} else if (game.coffinTimer <= 15) {
							graphics.drawImage(game.crowFrames[3],
									game.coffinX, game.coffinY - 200, Graphics.TOP | Graphics.LEFT);
						} else {
							game.endTimer++;
							if (game.endTimer > 100) {
								spawnPowerUp(randomInRange(1, 4));
								game.coffinScale = 0.05f;
								game.coffinTimer = 0;
								game.coffinHit = false;
								game.endTimer = 0;
							}
						}
					}
				}
				if (coinScale < 1.08f && coinScaleUp) {
					coinScale += 0.03;
				} else {
					coinScaleUp = false;
				}
				if (coinScale > 1.00f && !coinScaleUp) {
					coinScale -= 0.03;
				} else {
					coinScaleUp = true;
				}

				// The player and boost flame are drawn only while no obstacle hit is set; after a
				// hit, the crash animation below takes their place. The flame frame advances every
				// paint, capped at index 3, and the flame is not drawn during the coffin effect.
				if (!game.hitTop && !game.hitBottom && !game.hitCenter
						&& !game.hitExtra && !game.hitOverlay) {
					if (!game.coffinHit && game.speedUp) {
						if (game.fireTick > 0) {
							if (game.fireIndex < game.fireFrames.length - 1) {
								if (game.fireIndex < 3)
									game.fireIndex++;
							} else {
								game.fireIndex = 0;
							}
							game.fireTick = 0;
						}
						game.fireTick++;
						graphics.drawImage(rotateImage(
								game.fireFrames[game.fireIndex], game.tiltAngle),
								game.gameState.x + 2, game.gameState.y, 0);
					}
					// Draw player vehicle when not crashing
					graphics.drawImage(
							rotateImage(game.playerFrames[game.gameState.frame],
									game.tiltAngle), game.gameState.x, game.gameState.y, 0);
				}
				// Magnet effect: for 199 paints the magnet top image is drawn over the player
				// while updateGame pulls coins in. A crash during that time ends the effect at
				// once, clearing magnetHit with no respawn. Reaching 200 ends it with a new
				// pick-up spawned and the scale reset to 0.3.
				if (game.magnetHit) {
					System.out
							.println("---------------checkColliMagnet-----------------------");
					game.magnetActive = false;
					game.magnetSprite.setVisible(false);
					game.magnetTimer++;
					if (game.magnetTimer < 200) {
						if (!game.hitTop && !game.hitBottom && !game.hitCenter
								&& !game.hitExtra && !game.hitOverlay) {
							graphics.drawImage(
									rotateImage(getMagnetTopImage(), game.tiltAngle),
									game.gameState.x + 6,
									game.gameState.y
											- game.magnetTopFrames[0]
													.getHeight() + 15, 0);
						} else {
							game.magnetHit = false;
						}
					} else {
						spawnPowerUp(randomInRange(1, 4));
						game.magnetScale = 0.3f;
						game.magnetTimer = 0;
						game.magnetHit = false;
					}
				}

				// Soft keys and touch arrows are drawn before the crash animation and overlay
				// strips, so those paint over them.
				drawSoftKeys(graphics);
				// Crash: accidentTick counts paints since the hit. Accident frames 0 to 5 each
				// show for 5 paints (4 for the first), each drawn 20 px higher than the last. At
				// tick 30 every sprite is hidden, the scene becomes 8, music stops and the final
				// score is distance plus five per coin; a higher score replaces bestScore and is
				// saved.
				if (game.hitTop || game.hitBottom || game.hitCenter
						|| game.hitExtra || game.hitOverlay) {
					game.accidentTick++;

					if (game.accidentTick < 5) {
						graphics.drawImage(game.accidentFrames[0],
								game.gameState.x, game.gameState.y - 20, 0);
					} else if (game.accidentTick < 10) {
						graphics.drawImage(game.accidentFrames[1],
								game.gameState.x, game.gameState.y - 40, 0);
					} else if (game.accidentTick < 15) {
						graphics.drawImage(game.accidentFrames[2],
								game.gameState.x, game.gameState.y - 60, 0);
					} else if (game.accidentTick < 20) {
						graphics.drawImage(game.accidentFrames[3],
								game.gameState.x, game.gameState.y - 80, 0);
					} else if (game.accidentTick < 25) {
						graphics.drawImage(game.accidentFrames[4],
								game.gameState.x, game.gameState.y - 100, 0);
					} else if (game.accidentTick < 30) {
						graphics.drawImage(game.accidentFrames[5],
								game.gameState.x, game.gameState.y - 120, 0);
					} else {
						game.topSprite.setVisible(false);
						game.bottomSprite.setVisible(false);
						game.centerSprite.setVisible(false);
						game.extraSprite.setVisible(false);
						game.overlaySprite.setVisible(false);
						game.powerIconSprite.setVisible(false);
						game.coffinSprite.setVisible(false);
						game.crowSprite.setVisible(false);
						game.magnetSprite.setVisible(false);
						GameAssets.sceneState = 8;
						game.stopMusic();
						// Example: distanceScore 340 and coinBonus 12 give 340 + 60 = 400.
						game.displayScore = game.distanceScore + game.coinBonus * 5;
						if (game.displayScore > game.bestScore) {
							game.bestScore = game.displayScore;
							scoreStore.save("" + game.bestScore);
						}
					}
				}
				// After a 500-point milestone, the three overlay strips are drawn at their
				// scrolling offsets over the road and the player, until updateGame turns
				// atmosphereActive off.
				if (game.atmosphereActive == 1) {
					graphics.drawImage(game.atmosphereBackgrounds[0], 0,
							game.roadOffsetA, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(game.atmosphereBackgrounds[1], 0,
							game.roadOffsetB, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(game.atmosphereBackgrounds[2], 0,
							game.roadOffsetC, Graphics.TOP | Graphics.LEFT);
				}
				// Draw speedometer background
				graphics.drawImage(game.speedometerImage, 0, game.screenHeight
						- game.speedometerImage.getHeight(), 0);
				// Draw speedometer needle
				if (game.speedUp) {
					graphics.drawImage(game.speedometerFrames[game.speedoFastFrame], game.screenWidth / 2 - 47,
							game.screenHeight - game.speedometerFrames[0].getHeight() + 12, 0);
				} else {
					graphics.drawImage(game.speedometerFrames[game.speedoSlowFrame], game.screenWidth / 2 - 47,
							game.screenHeight - game.speedometerFrames[0].getHeight() + 12, 0);
				}

				// Draw skull
				graphics.drawImage(game.redSkullImage, game.screenWidth / 2 - 47, game.screenHeight
						- game.redSkullImage.getHeight()
						+ game.redSkullImage.getHeight() / 8 + 7, 0);

				// displayScore is recomputed every paint; both branches draw the same total, since
				// a coinBonus of 0 adds nothing.
				if (game.coinBonus == 0) {
					game.displayScore = game.distanceScore;
					drawScore(graphics, game.displayScore, game.screenWidth / 8 - 5,
							game.screenHeight - game.speedometerImage.getHeight() / 2 + 20);
				} else {
					game.displayScore = game.distanceScore + game.coinBonus
							* 5;
					drawScore(graphics, game.displayScore, game.screenWidth / 8 - 5,
							game.screenHeight - game.speedometerImage.getHeight() / 2 + 20);
				}
				drawScore(graphics, game.coinBonus,
						(game.screenWidth - game.speedometerImage.getWidth() / 4) - 28,
						game.screenHeight - game.speedometerImage.getHeight() / 4 + 5);
				// Collision order for this paint: pick-ups first, then obstacles unless the power
				// icon effect is active, then coins. All tests use the sprites built and
				// positioned earlier in this paint.
				checkPickUpCollisions();
				if (!game.powerIconHit) {
					checkCollisions();
				}
				checkCoinPickup();
				break;
			}
			break;
		case 7:
			drawPauseScreen(graphics);
			break;
		// Scene 9 draws nothing; only the soft-key handlers act in it.
		case 9:
			break;
		case 10:
			drawTransitionScreen(graphics);
			break;

		}
	}

	/**
	 * Advances one frame of play. It first separates obstacles that share lane, height and speed,
	 * and swaps speeds so that the rear obstacle of a same-lane pair is not the faster one. It
	 * then adds distance, triggers scenery milestones, moves and grows every moving object,
	 * respawns what has left the screen, scrolls the overlays, and applies steering and tilt.
	 * paint calls it once per gameplay paint, before drawing.
	 */
	private void updateGame() {
		// Pairwise separation: two obstacles with equal x, equal y and equal speed would move as
		// one, so one of them gets 1 more speed. Each pair is tested in both orders, but after the
		// first bump their speeds differ and the mirror test of that pair does nothing.
		if (game.topX == game.bottomX && game.bottomY == game.topY && game.topSpeed == game.bottomSpeed) {
			game.bottomSpeed += 1;
		}
		if (game.topX == game.centerX && game.centerY == game.topY && game.topSpeed == game.centerSpeed) {
			game.centerSpeed += 1;
		}
		if (game.topX == game.extraX && game.extraY == game.topY && game.topSpeed == game.extraSpeed) {
			game.extraSpeed += 1;
		}
		if (game.topX == game.overlayX && game.overlayY == game.topY && game.topSpeed == game.overlaySpeed) {
			game.overlaySpeed += 1;
		}
		if (game.bottomX == game.topX && game.topY == game.bottomY && game.bottomSpeed == game.topSpeed) {
			game.topSpeed += 1;
		}
		if (game.bottomX == game.centerX && game.centerY == game.bottomY && game.bottomSpeed == game.centerSpeed) {
			game.centerSpeed += 1;
		}
		if (game.bottomX == game.extraX && game.extraY == game.bottomY && game.bottomSpeed == game.extraSpeed) {
			game.extraSpeed += 1;
		}
		if (game.bottomX == game.overlayX && game.overlayY == game.bottomY && game.bottomSpeed == game.overlaySpeed) {
			game.overlaySpeed += 1;
		}
		if (game.centerX == game.topX && game.topY == game.centerY && game.centerSpeed == game.topSpeed) {
			game.topSpeed += 1;
		}
		if (game.centerX == game.bottomX && game.bottomY == game.centerY && game.centerSpeed == game.bottomSpeed) {
			game.bottomSpeed += 1;
		}
		if (game.centerX == game.extraX && game.extraY == game.centerY && game.centerSpeed == game.extraSpeed) {
			game.extraSpeed += 1;
		}
		if (game.centerX == game.overlayX && game.overlayY == game.centerY && game.centerSpeed == game.overlaySpeed) {
			game.overlaySpeed += 1;
		}
		if (game.extraX == game.topX && game.topY == game.extraY && game.extraSpeed == game.topSpeed) {
			game.topSpeed += 1;
		}
		if (game.extraX == game.bottomX && game.bottomY == game.extraY && game.extraSpeed == game.bottomSpeed) {
			game.bottomSpeed += 1;
		}
		if (game.extraX == game.centerX && game.centerY == game.extraY && game.extraSpeed == game.centerSpeed) {
			game.centerSpeed += 1;
		}
		if (game.extraX == game.overlayX && game.overlayY == game.extraY && game.extraSpeed == game.overlaySpeed) {
			game.overlaySpeed += 1;
		}
		if (game.overlayX == game.topX && game.topY == game.overlayY && game.overlaySpeed == game.topSpeed) {
			game.topSpeed += 1;
		}
		if (game.overlayX == game.bottomX && game.bottomY == game.overlayY && game.overlaySpeed == game.bottomSpeed) {
			game.bottomSpeed += 1;
		}
		if (game.overlayX == game.centerX && game.centerY == game.overlayY && game.overlaySpeed == game.centerSpeed) {
			game.centerSpeed += 1;
		}
		if (game.overlayX == game.extraX && game.extraY == game.overlayY && game.overlaySpeed == game.extraSpeed) {
			game.extraSpeed += 1;
		}
		// Speed swap within a lane: objects move down, so the one with the larger y is ahead. If
		// the one behind is faster, the two swap speeds. Example: top at y -100 with speed 3 and
		// bottom at y 50 with speed 1, both in the same lane, end with top 1 and bottom 3.
		if (game.topX == game.bottomX && game.bottomY > game.topY && game.topSpeed > game.bottomSpeed) {
			game.speedSwapTop = game.bottomSpeed;
			game.bottomSpeed = game.topSpeed;
			game.topSpeed = game.speedSwapTop;
		}

		if (game.topX == game.centerX && game.centerY > game.topY && game.topSpeed > game.centerSpeed) {
			game.speedSwapTop = game.centerSpeed;
			game.centerSpeed = game.topSpeed;
			game.topSpeed = game.speedSwapTop;
		}

		if (game.topX == game.extraX && game.extraY > game.topY && game.topSpeed > game.extraSpeed) {
			game.speedSwapTop = game.extraSpeed;
			game.extraSpeed = game.topSpeed;
			game.topSpeed = game.speedSwapTop;
		}

		if (game.topX == game.overlayX && game.overlayY > game.topY && game.topSpeed > game.overlaySpeed) {
			game.speedSwapTop = game.overlaySpeed;
			game.overlaySpeed = game.topSpeed;
			game.topSpeed = game.speedSwapTop;
		}

		if (game.bottomX == game.topX && game.topY > game.bottomY && game.bottomSpeed > game.topSpeed) {
			game.speedSwapBottom = game.topSpeed;
			game.topSpeed = game.bottomSpeed;
			game.bottomSpeed = game.speedSwapBottom;
		}

		if (game.bottomX == game.centerX && game.centerY > game.bottomY && game.bottomSpeed > game.centerSpeed) {
			game.speedSwapBottom = game.centerSpeed;
			game.centerSpeed = game.bottomSpeed;
			game.bottomSpeed = game.speedSwapBottom;
		}

		if (game.bottomX == game.extraX && game.extraY > game.bottomY && game.bottomSpeed > game.extraSpeed) {
			game.speedSwapBottom = game.extraSpeed;
			game.extraSpeed = game.bottomSpeed;
			game.bottomSpeed = game.speedSwapBottom;
		}

		if (game.bottomX == game.overlayX && game.overlayY > game.bottomY && game.bottomSpeed > game.overlaySpeed) {
			game.speedSwapBottom = game.overlaySpeed;
			game.overlaySpeed = game.bottomSpeed;
			game.bottomSpeed = game.speedSwapBottom;
		}

		if (game.centerX == game.topX && game.topY > game.centerY && game.centerSpeed > game.topSpeed) {
			game.speedSwapCenter = game.topSpeed;
			game.topSpeed = game.centerSpeed;
			game.centerSpeed = game.speedSwapCenter;
		}

		if (game.centerX == game.bottomX && game.bottomY > game.centerY && game.centerSpeed > game.bottomSpeed) {
			game.speedSwapCenter = game.bottomSpeed;
			game.bottomSpeed = game.centerSpeed;
			game.centerSpeed = game.speedSwapCenter;
		}

		if (game.centerX == game.extraX && game.extraY > game.centerY && game.centerSpeed > game.extraSpeed) {
			game.speedSwapCenter = game.extraSpeed;
			game.extraSpeed = game.centerSpeed;
			game.centerSpeed = game.speedSwapCenter;
		}

		if (game.centerX == game.overlayX && game.overlayY > game.centerY && game.centerSpeed > game.overlaySpeed) {
			game.speedSwapCenter = game.overlaySpeed;
			game.overlaySpeed = game.centerSpeed;
			game.centerSpeed = game.speedSwapCenter;
		}

		if (game.extraX == game.topX && game.topY > game.extraY && game.extraSpeed > game.topSpeed) {
			game.speedSwapExtra = game.topSpeed;
			game.topSpeed = game.extraSpeed;
			game.extraSpeed = game.speedSwapExtra;
		}

		if (game.extraX == game.bottomX && game.bottomY > game.extraY && game.extraSpeed > game.bottomSpeed) {
			game.speedSwapExtra = game.bottomSpeed;
			game.bottomSpeed = game.extraSpeed;
			game.extraSpeed = game.speedSwapExtra;
		}

		if (game.extraX == game.centerX && game.centerY > game.extraY && game.extraSpeed > game.centerSpeed) {
			game.speedSwapExtra = game.centerSpeed;
			game.centerSpeed = game.extraSpeed;
			game.extraSpeed = game.speedSwapExtra;
		}

		if (game.extraX == game.overlayX && game.overlayY > game.extraY && game.extraSpeed > game.overlaySpeed) {
			game.speedSwapExtra = game.overlaySpeed;
			game.overlaySpeed = game.extraSpeed;
			game.extraSpeed = game.speedSwapExtra;
		}

		if (game.overlayX == game.topX && game.topY > game.overlayY && game.overlaySpeed > game.topSpeed) {
			game.speedSwapOverlay = game.topSpeed;
			game.topSpeed = game.overlaySpeed;
			game.overlaySpeed = game.speedSwapOverlay;
		}

		if (game.overlayX == game.bottomX && game.bottomY > game.overlayY && game.overlaySpeed > game.bottomSpeed) {
			game.speedSwapOverlay = game.bottomSpeed;
			game.bottomSpeed = game.overlaySpeed;
			game.overlaySpeed = game.speedSwapOverlay;
		}

		if (game.overlayX == game.centerX && game.centerY > game.overlayY && game.overlaySpeed > game.centerSpeed) {
			game.speedSwapOverlay = game.centerSpeed;
			game.centerSpeed = game.overlaySpeed;
			game.overlaySpeed = game.speedSwapOverlay;
		}

		if (game.overlayX == game.extraX && game.extraY > game.overlayY && game.overlaySpeed > game.extraSpeed) {
			game.speedSwapOverlay = game.extraSpeed;
			game.extraSpeed = game.overlaySpeed;
			game.overlaySpeed = game.speedSwapOverlay;
		}

		// Distance grows only while no obstacle hit is set: one point every frame in boost,
		// otherwise one point every 6 frames as scoreTick runs from 1 to 6.
		if (!game.hitTop && !game.hitBottom && !game.hitCenter
				&& !game.hitExtra && !game.hitOverlay) {
			if (game.speedUp) {
				game.distanceScore++; // faster in boost
			} else {
				game.scoreTick++; // normal speed
				if (game.scoreTick > 5) {
					game.distanceScore++;
					game.scoreTick = 0;
				}
			}
		}

		// Milestones fall at 500, 1000, 1500 and so on. Distance rises in steps of 1, so each
		// multiple is met exactly, and milestoneLevel moves on at once, so later frames showing
		// the same score do not fire again. Each milestone flips scenery between 0 and 2 and
		// restarts the overlay strips from their stacked positions.
		if (game.distanceScore == (500 * game.milestoneLevel)) {
			game.milestoneLevel++;
			if (game.scenery == 0) {
				game.scenery = 2;
			} else if (game.scenery == 2) {
				game.scenery = 0;
			}
			game.atmosphereActive = 1;
			game.roadOffsetA = 0;
			game.roadOffsetB = -game.screenHeight;
			game.roadOffsetC = -game.screenHeight << 1;
		}

		game.updateCount++;

		// The boost needle alternates between frames 7 and 8 every frame.
		if (game.speedoFastFrame == 7) {
			game.speedoFastFrame = 8;
		} else if (game.speedoFastFrame == 8) {
			game.speedoFastFrame = 7;
		}

		// Slow needle: 0 rises to 3 over three frames. On the fourth frame it reaches 4 and the
		// next test turns it straight into 5; after that it alternates 4, 5, 4 and so on.
		if (game.speedoSlowFrame < 4) {
			game.speedoSlowFrame++;
		}

		if (game.speedoSlowFrame == 4) {
			game.speedoSlowFrame = 5;
		} else if (game.speedoSlowFrame == 5) {
			game.speedoSlowFrame = 4;
		}

		// h << 1 is twice the screen height; past that the crossing stops moving.
		if (game.zebraY < game.screenHeight << 1) {
			if (game.speedUp) {
				game.zebraY += 4;
			} else {
				game.zebraY += 2;
			}
		}

		// Magnet pull runs only once coin row A has grown to scale 0.6, and row B uses the same
		// gate. Every coin of both rows moves 5 px in x toward the player's x and, while above the
		// player's y, 5 px down; coins already level with or below the player keep only their
		// normal fall.
		if (game.magnetHit) {
			if (game.coinScaleA >= 0.6f) {
				System.out.println("-----------------------IN coin----------------------------------");
				if (game.coinXsA[0] == game.gameState.x) {

				} else if (game.coinXsA[0] > game.gameState.x) {
					System.out.println("-----------------------IN coin------(-5)----------------------------");
					game.coinXsA[0] = game.coinXsA[0] - 5;
				} else if (game.coinXsA[0] < game.gameState.x) {
					System.out.println("-----------------------IN coin-----------(+5)-----------------------");
					game.coinXsA[0] = game.coinXsA[0] + 5;
				}
				if (game.coinXsA[1] == game.gameState.x) {

				} else if (game.coinXsA[1] > game.gameState.x) {
					game.coinXsA[1] = game.coinXsA[1] - 5;
				} else if (game.coinXsA[1] < game.gameState.x) {
					game.coinXsA[1] = game.coinXsA[1] + 5;
				}
				if (game.coinXsA[2] == game.gameState.x) {

				} else if (game.coinXsA[2] > game.gameState.x) {
					game.coinXsA[2] = game.coinXsA[2] - 5;
				} else if (game.coinXsA[2] < game.gameState.x) {
					game.coinXsA[2] = game.coinXsA[2] + 5;
				}
				if (game.coinXsA[3] == game.gameState.x) {

				} else if (game.coinXsA[3] > game.gameState.x) {
					game.coinXsA[3] = game.coinXsA[3] - 5;
				} else if (game.coinXsA[3] < game.gameState.x) {
					game.coinXsA[3] = game.coinXsA[3] + 5;
				}
				if (game.coinXsA[4] == game.gameState.x) {

				} else if (game.coinXsA[4] > game.gameState.x) {
					game.coinXsA[4] = game.coinXsA[4] - 5;
				} else if (game.coinXsA[4] < game.gameState.x) {
					game.coinXsA[4] = game.coinXsA[4] + 5;
				}

				if (game.coinXsB[0] == game.gameState.x) {

				} else if (game.coinXsB[0] > game.gameState.x) {
					game.coinXsB[0] = game.coinXsB[0] - 5;
				} else if (game.coinXsB[0] < game.gameState.x) {
					game.coinXsB[0] = game.coinXsB[0] + 5;
				}
				if (game.coinXsB[1] == game.gameState.x) {

				} else if (game.coinXsB[1] > game.gameState.x) {
					game.coinXsB[1] = game.coinXsB[1] - 5;
				} else if (game.coinXsB[1] < game.gameState.x) {
					game.coinXsB[1] = game.coinXsB[1] + 5;
				}
				if (game.coinXsB[2] == game.gameState.x) {

				} else if (game.coinXsB[2] > game.gameState.x) {
					game.coinXsB[2] = game.coinXsB[2] - 5;
				} else if (game.coinXsB[2] < game.gameState.x) {
					game.coinXsB[2] = game.coinXsB[2] + 5;
				}
				if (game.coinXsB[3] == game.gameState.x) {

				} else if (game.coinXsB[3] > game.gameState.x) {
					game.coinXsB[3] = game.coinXsB[3] - 5;
				} else if (game.coinXsB[3] < game.gameState.x) {
					game.coinXsB[3] = game.coinXsB[3] + 5;
				}
				if (game.coinXsB[4] == game.gameState.x) {

				} else if (game.coinXsB[4] > game.gameState.x) {
					game.coinXsB[4] = game.coinXsB[4] - 5;
				} else if (game.coinXsB[4] < game.gameState.x) {
					game.coinXsB[4] = game.coinXsB[4] + 5;
				}

				if (game.coinYsA[0] < game.gameState.y) {
					game.coinYsA[0] = game.coinYsA[0] + 5;
				}

				if (game.coinYsA[1] < game.gameState.y) {
					game.coinYsA[1] = game.coinYsA[1] + 5;
				}

				if (game.coinYsA[2] < game.gameState.y) {
					game.coinYsA[2] = game.coinYsA[2] + 5;
				}

				if (game.coinYsA[3] < game.gameState.y) {
					game.coinYsA[3] = game.coinYsA[3] + 5;
				}

				if (game.coinYsA[4] < game.gameState.y) {
					game.coinYsA[4] = game.coinYsA[4] + 5;
				}
				if (game.coinYsB[0] < game.gameState.y) {
					game.coinYsB[0] = game.coinYsB[0] + 5;
				}

				if (game.coinYsB[1] < game.gameState.y) {
					game.coinYsB[1] = game.coinYsB[1] + 5;
				}

				if (game.coinYsB[2] < game.gameState.y) {
					game.coinYsB[2] = game.coinYsB[2] + 5;
				}

				if (game.coinYsB[3] < game.gameState.y) {
					game.coinYsB[3] = game.coinYsB[3] + 5;
				}

				if (game.coinYsB[4] < game.gameState.y) {
					game.coinYsB[4] = game.coinYsB[4] + 5;
				}
			}
		}
		game.itemTick++;

		// The coffin falls by coffinSpeed per frame, one more in boost, and grows by 0.01 per
		// frame from the moment it reaches y 0. Once past the bottom it is deactivated, its scale
		// drops to 0.05 and another pick-up is spawned.
		if (game.coffinActive) {
			if (game.speedUp) {
				game.coffinY += game.coffinSpeed + 1;
			} else {
				game.coffinY += game.coffinSpeed;
			}
			if (game.coffinY >= 0) {
				game.coffinScale += 0.01f;
			}
			if (game.coffinY > game.screenHeight) {
				game.coffinActive = false;
				game.coffinSprite.setVisible(false);
				spawnPowerUp(randomInRange(1, 4));
				game.coffinScale = 0.05f;
			}
		}

		// The magnet here, and the power icon below, fall by base speed plus 1, plus 2 in boost,
		// or by base speed alone during the coffin effect. Each grows by 0.02 per frame once on
		// screen while under 0.8. Falling off the bottom resets its scale to 0.3 and spawns a
		// replacement.
		if (game.magnetActive) {
			if (game.coffinHit) {
				game.magnetY += game.magnetSpeed;
			} else {
				if (game.speedUp) {
					game.magnetY += game.magnetSpeed + 2;
				} else {
					game.magnetY += game.magnetSpeed + 1;
				}
			}
			if (game.magnetY >= 0 && game.magnetScale < 0.8f) {
				game.magnetScale += 0.02f;
			}
			if (game.magnetY > game.screenHeight) {
				game.magnetActive = false;
				game.magnetSprite.setVisible(false);
				spawnPowerUp(randomInRange(1, 4));
				game.magnetScale = 0.3f;
			}
		}

		if (game.powerIconActive) {
			if (game.coffinHit) {
				game.powerIconY += game.powerIconSpeed;
			} else {
				if (game.speedUp) {
					game.powerIconY += game.powerIconSpeed + 2;
				} else {
					game.powerIconY += game.powerIconSpeed + 1;
				}
			}
			if (game.powerIconY >= 0 && game.powerIconScale < 0.8f) {
				game.powerIconScale += 0.02f;
			}
			if (game.powerIconY > game.screenHeight) {
				game.powerIconActive = false;
				game.powerIconSprite.setVisible(false);
				spawnPowerUp(randomInRange(1, 4));
				game.powerIconScale = 0.3f;
			}
		}

		// A row's scale grows only once its highest coin, index 4, reaches y 0, so the row stays
		// small until it is fully on screen.
		if (game.coinYsA[4] >= 0 && game.coinScaleA < 0.8f) {
			game.coinScaleA += 0.02f;
		}

		if (game.coinYsB[4] >= 0 && game.coinScaleB < 0.8f) {
			game.coinScaleB += 0.02f;
		}

		// Obstacles grow by 0.02 per frame once below a quarter of the screen height (h/2 - h/4,
		// which is 80 for h 320), going from 0.5 to 1.0 in about 25 frames.
		if (game.topY >= game.screenHeight / 2 - game.screenHeight / 4 && game.topScale < 1.0f) {
			game.topScale += 0.02f;
		}

		if (game.bottomY >= game.screenHeight / 2 - game.screenHeight / 4 && game.bottomScale < 1.0f) {
			game.bottomScale += 0.02f;
		}

		if (game.centerY >= game.screenHeight / 2 - game.screenHeight / 4 && game.centerScale < 1.0f) {
			game.centerScale += 0.02f;
		}

		if (game.extraY >= game.screenHeight / 2 - game.screenHeight / 4 && game.extraScale < 1.0f) {
			game.extraScale += 0.02f;
		}

		if (game.overlayY >= game.screenHeight / 2 - game.screenHeight / 4
				&& game.overlayScale < 1.0f) {
			game.overlayScale += 0.02f;
		}

		game.tickA++;
		game.frameCounter++;
		game.tickB++;


		// Sideways nudges: an obstacle past the quarter line whose x lies within slideRange above
		// lanes[0] gets +0.7, and one within slideRange below lanes[2] gets -0.7.
		if (game.topX >= game.lanes[0]
				&& game.topY >= game.screenHeight / 2 - game.screenHeight / 4
				&& game.topX <= game.lanes[0] + game.slideRange) {
			game.topX += 0.7;
		}
		if (game.topX <= game.lanes[2]
				&& game.topY >= game.screenHeight / 2 - game.screenHeight / 4
				&& game.topX >= game.lanes[2] - game.slideRange) {
			game.topX -= 0.7;
		}
		if (game.bottomX >= game.lanes[0]
				&& game.bottomY >= game.screenHeight / 2 - game.screenHeight / 4
				&& game.bottomX <= game.lanes[0] + game.slideRange) {
			game.bottomX += 0.7;
		}
		if (game.bottomX <= game.lanes[2]
				&& game.bottomY >= game.screenHeight / 2 - game.screenHeight / 4
				&& game.bottomX >= game.lanes[2] - game.slideRange) {
			game.bottomX -= 0.7;
		}
		if (game.centerX >= game.lanes[0]
				&& game.centerY >= game.screenHeight / 2 - game.screenHeight / 4
				&& game.centerX <= game.lanes[0] + game.slideRange) {
			game.centerX += 0.7;
		}
		if (game.centerX <= game.lanes[2]
				&& game.centerY >= game.screenHeight / 2 - game.screenHeight / 4
				&& game.centerX >= game.lanes[2] - game.slideRange) {
			game.centerX -= 0.7;
		}
		if (game.extraX >= game.lanes[0]
				&& game.extraY >= game.screenHeight / 2 - game.screenHeight / 4
				&& game.extraX <= game.lanes[0] + game.slideRange) {
			game.extraX += 0.7;
		}
		if (game.extraX <= game.lanes[2]
				&& game.extraY >= game.screenHeight / 2 - game.screenHeight / 4
				&& game.extraX >= game.lanes[2] - game.slideRange) {
			game.extraX -= 0.7;
		}
		if (game.overlayX >= game.lanes[0]
				&& game.overlayY >= game.screenHeight / 2 - game.screenHeight / 4
				&& game.overlayX <= game.lanes[0] + game.slideRange) {
			game.overlayX += 0.7;
		}
		if (game.overlayX <= game.lanes[2]
				&& game.overlayY >= game.screenHeight / 2 - game.screenHeight / 4
				&& game.overlayX >= game.lanes[2] - game.slideRange) {
			game.overlayX -= 0.7;
		}


		// Coins fall 2 px per frame, 3 in boost, and only 1 during the coffin effect.
		for (int i = 0; i < 5; i++) {
			if (game.coffinHit) {
				game.coinYsA[i] += 1;
			} else {
				if (game.speedUp) {
					game.coinYsA[i] += 3;
				} else {
					game.coinYsA[i] += 2;
				}
			}
		}

		for (int i = 0; i < 5; i++) {
			if (game.coffinHit) {
				game.coinYsB[i] += 1;
			} else {
				if (game.speedUp) {
					game.coinYsB[i] += 3;
				} else {
					game.coinYsB[i] += 2;
				}
			}
		}
		// Coin rows are recycled only when all five coins of row A are at or past the bottom. Row
		// B is recycled in the same step if all of its coins are too, so updateGame never respawns
		// row B on its own. After a respawn the coins sit above the screen, so the outer loop's
		// later passes find the condition false.
		for (int i = 0; i < 5; i++) {
			if (game.coinYsA[4] >= game.screenHeight && game.coinYsA[3] >= game.screenHeight
					&& game.coinYsA[2] >= game.screenHeight && game.coinYsA[1] >= game.screenHeight
					&& game.coinYsA[0] >= game.screenHeight) {
				placeCoins(1);
				game.coinScaleA = 0.3f;

				for (int j = 0; j < 5; j++) {
					game.coinTakenA[j] = false;
				}
				if (game.coinYsB[4] >= game.screenHeight && game.coinYsB[3] >= game.screenHeight
						&& game.coinYsB[2] >= game.screenHeight && game.coinYsB[1] >= game.screenHeight
						&& game.coinYsB[0] >= game.screenHeight) {
					placeCoins(2);
					game.coinScaleB = 0.3f;

					for (int k = 0; k < 5; k++) {
						game.coinTakenB[k] = false;
					}

				}
			}
		}

		game.distanceTicks++;
		// Obstacles fall by speed plus 1, plus 2 in boost, or by speed alone during the coffin
		// effect. Once an obstacle's y reaches the screen height, it is reset to scale 0.5 and
		// placed above the screen again by placeOpponent.
		if (game.topY < game.screenHeight) {
			if (game.coffinHit) {
				game.topY += game.topSpeed;
			} else {
				if (game.speedUp) {
					game.topY += game.topSpeed + 2;
				} else {
					game.topY += game.topSpeed + 1;
				}
			}
		} else {
			game.topSprite.setVisible(false);
			game.topScale = 0.5f;
			placeOpponent(1);
		}
		if (game.bottomY < game.screenHeight) {
			if (game.coffinHit) {
				game.bottomY += game.bottomSpeed;
			} else {
				if (game.speedUp) {
					game.bottomY += game.bottomSpeed + 2;
				} else {
					game.bottomY += game.bottomSpeed + 1;
				}
			}
		} else {
			game.bottomSprite.setVisible(false);
			game.bottomScale = 0.5f;
			placeOpponent(2);
		}
		if (game.centerY < game.screenHeight) {
			if (game.coffinHit) {
				game.centerY += game.centerSpeed;
			} else {
				if (game.speedUp) {
					game.centerY += game.centerSpeed + 2;
				} else {
					game.centerY += game.centerSpeed + 1;
				}
			}
		} else {
			game.centerSprite.setVisible(false);
			game.centerScale = 0.5f;
			placeOpponent(3);
		}
		if (game.extraY < game.screenHeight) {
			if (game.coffinHit) {
				game.extraY += game.extraSpeed;
			} else {
				if (game.speedUp) {
					game.extraY += game.extraSpeed + 2;
				} else {
					game.extraY += game.extraSpeed + 1;
				}
			}
		} else {
			game.extraSprite.setVisible(false);
			game.extraScale = 0.5f;
			placeOpponent(4);

		}

		if (game.overlayY < game.screenHeight) {
			if (game.coffinHit) {
				game.overlayY += game.overlaySpeed;
			} else {
				if (game.speedUp) {
					game.overlayY += game.overlaySpeed + 2;
				} else {
					game.overlayY += game.overlaySpeed + 1;
				}
			}
		} else {
			game.overlaySprite.setVisible(false);
			game.overlayScale = 0.5f;
			placeOpponent(5);
		}

		// Overlay strips start scrolling only from distance 200, at 5 px per frame or 10 in boost;
		// they move whether or not atmosphereActive is set.
		if (game.distanceScore >= 200) 
		{
			if (game.speedUp) {
				game.roadOffsetA += 10;
				game.roadOffsetB += 10;
				game.roadOffsetC += 10;
			} else {
				game.roadOffsetA += 5;
				game.roadOffsetB += 5;
				game.roadOffsetC += 5;
			}
		}
		// Once strip A has travelled two screens, all three strips return to their stacked start
		// and the overlay is switched off. Example with h 320: 640 px takes 128 frames at 5 px.
		if (game.roadOffsetA >= game.screenHeight << 1) {
			game.roadOffsetA = 0;
			game.roadOffsetB = -game.screenHeight;
			game.roadOffsetC = -game.screenHeight << 1;
			game.atmosphereActive = 0;
		}
		// Direction 1 steps left and 2 steps right by gameState.width per frame. Left steps are
		// taken only while x is above 20 minus half the frame width, and right steps only while x
		// is below screenWidth minus half the frame width minus 20; at the limit steerState goes
		// to 0. Directions 3 and 4, set by the up and down keys, match no case and leave
		// steerState unchanged.
		switch (GameAssets.direction) {
		case 1:
			if (game.gameState.x > -game.playerFrames[0].getWidth() / 2 + 20) {
				game.gameState.x -= game.gameState.width;
				game.steerState = 1;
			} else {
				game.steerState = 0;
			}
			break;
		case 2:
			if (game.gameState.x < game.screenWidth - game.playerFrames[0].getWidth() / 2 - 20) {
				game.gameState.x += game.gameState.width;
				game.steerState = 2;
			} else {
				game.steerState = 0;
			}
			break;
		case 0:
			game.steerState = 0;
			break;
		}
		// The player animation frame cycles 0, 1, 2, 3, one step per frame.
		if (game.gameState.frame < 3) {
			game.gameState.frame++;
		} else {
			game.gameState.frame = 0;
		}
		// Tilt follows steerState in 5-degree steps up to -20 or 20, and eases back to 0 in the
		// same steps when not steering. rotateImage uses it for the player, flame and effect
		// images.
		switch (game.steerState) {

		case 1:
			if (game.tiltAngle > -20) {
				game.tiltAngle -= 5;
			}
			break;
		case 2:
			if (game.tiltAngle < 20) {
				game.tiltAngle += 5;
			}
			break;

		case 0:
			if (game.tiltAngle < 0) {
				game.tiltAngle += 5;
			} else if (game.tiltAngle > 0) {
				game.tiltAngle -= 5;
			}
			break;
		}
	}

	/**
	 * Routes a key press to the handler for the current scene, with event type 0. Scenes 1, 2 and
	 * 10 ignore keys.
	 */
	protected final void keyPressed(int keyCode) {
		switch (GameAssets.sceneState) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			handleKeyMenu(0, keyCode);
			break;
		case 4:
			handleKeyAbout(0, keyCode);
			break;
		case 5:
			handleKeyHelp(0, keyCode);
			break;
		case 13:
			handleKeyHighscore(0, keyCode);
			break;
		case 7:
			handleKeyPause(0, keyCode);
			break;
		case 6:
			handleKeyPlay(0, keyCode);
			break;
		case 8:
			handleKeyGameLost(0, keyCode);
			break;
		case 9:
			handleSoftKey(keyCode);
			break;
		}

	}

	/**
	 * Key release uses event type 2, except in the high-score scene, which passes 0;
	 * handleKeyHighscore does not look at the type.
	 */
	protected final void keyReleased(int keyCode) {
		switch (GameAssets.sceneState) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			handleKeyMenu(2, keyCode);
			break;
		case 4:
			handleKeyAbout(2, keyCode);
			break;
		case 5:
			handleKeyHelp(2, keyCode);
			break;
		case 13:
			handleKeyHighscore(0, keyCode);
			break;
		case 7:
			handleKeyPause(2, keyCode);
			break;
		case 6:
			handleKeyPlay(2, keyCode);
			break;
		case 8:
			handleKeyGameLost(2, keyCode);
			break;
		case 9:
			handleSoftKey(keyCode);
			break;
		}
	}

	/**
	 * Repeats reach only the play handler, with event type 1.
	 */
	protected final void keyRepeated(int keyCode) {
		switch (GameAssets.sceneState) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 6:
			handleKeyPlay(1, keyCode);
			break;
		}
	}

	/**
	 * Drags are passed on as phase 4. The scene 8 and 9 handlers take no phase, so a drag there
	 * acts like a tap.
	 */
	protected final void pointerDragged(int x, int y) {
		switch (GameAssets.sceneState) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			handlePointerMenu(4, x, y);
			break;
		case 4:
			handlePointerAbout(4, x, y);
			break;
		case 5:
			handlePointerHelp(4, x, y);
			break;
		case 6:
			handlePointerPlay(4, x, y);
			break;
		case 13:
			handlePointerHighscore(4, x, y);
			break;
		case 7:
			handlePointerPause(4, x, y);
			break;
		case 8:
			handlePointerGameLost(x, y);
			break;
		case 9:
			handlePointerSoftKey(x, y);
			break;
		}

	}

	/**
	 * Presses are phase 3, the phase that most handlers act on.
	 */
	protected final void pointerPressed(int x, int y) {
		switch (GameAssets.sceneState) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			handlePointerMenu(3, x, y);
			break;
		case 4:
			handlePointerAbout(3, x, y);
			break;
		case 5:
			handlePointerHelp(3, x, y);
			break;
		case 13:
			handlePointerHighscore(3, x, y);
			break;
		case 6:
			handlePointerPlay(3, x, y);
			break;
		case 7:
			handlePointerPause(3, x, y);
			break;
		case 8:

			handlePointerGameLost(x, y);
			break;
		case 9:
			handlePointerSoftKey(x, y);
			break;
		}

	}

	/**
	 * Releases are phase 5; on this phase the menu acts on its buttons and play ends steering and
	 * boost.
	 */
	protected final void pointerReleased(int x, int y) {

		switch (GameAssets.sceneState) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			handlePointerMenu(5, x, y);
			break;
			
		case 4:
			handlePointerAbout(5, x, y);
			break;
		case 5:
			handlePointerHelp(5, x, y);
			break;
		case 6:
			handlePointerPlay(5, x, y);
			break;
		case 13:
			handlePointerHighscore(5, x, y);
			break;
		case 7:
			handlePointerPause(5, x, y);
			break;
		case 8:
			handlePointerGameLost(x, y);
			break;
		case 9:
			handlePointerSoftKey(x, y);
			break;
		}
	}

	/**
	 * Endless frame loop for the thread that runs this Runnable: it requests a repaint and sleeps
	 * 33 ms, so paint, and the game with it, runs at most about 30 times a second. An interrupt
	 * only cuts one sleep short.
	 */
	public final void run() {
		while (true) {
			repaint();
			try {
				Thread.sleep(33);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Draws the animated backdrop, the /help.jpg picture centred over it, and a back button in the
	 * bottom right, placed using the replay button's size.
	 */
	private void drawHelpScreen(Graphics g) {
		g.drawImage(getBackdropImage(), game.halfWidth, game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(GameAssets.loadImage("/help.jpg"), game.halfWidth, game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(game.backButton, game.screenWidth - game.replayButton.getWidth(),
				game.screenHeight - game.replayButton.getHeight(), 0);
	}

	private void drawAboutScreen(Graphics g) {
		g.drawImage(getBackdropImage(), game.halfWidth, game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(GameAssets.loadImage("/aboutus.png"), game.halfWidth, game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(game.backButton, game.screenWidth - game.replayButton.getWidth(),
				game.screenHeight - game.replayButton.getHeight(), 0);
	}
	
	/**
	 * Like the help screen, plus the best score drawn near the centre with drawScore.
	 */
	private void drawHighscoreScreen(Graphics g) {
		g.drawImage(getBackdropImage(), game.halfWidth, game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(GameAssets.loadImage("/highscore.png"), game.halfWidth, game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(game.backButton, game.screenWidth - game.replayButton.getWidth(),
				game.screenHeight - game.replayButton.getHeight(), 0);
		
		drawScore(g, game.bestScore, game.screenWidth/2-5, game.screenHeight/2+5);
	}

	/**
	 * Pause scene: the play button at the bottom right resumes and the menu button at the bottom
	 * left quits to the menu, matching the areas in handlePointerPause.
	 */
	private void drawPauseScreen(Graphics g) {
		g.drawImage(getBackdropImage(), game.halfWidth, game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(GameAssets.loadImage("/gp.png"), game.halfWidth, game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(game.playButton, game.screenWidth - game.playButton.getWidth(),
				game.screenHeight - game.playButton.getHeight(), 0);
		g.drawImage(game.menuButton, 0, game.screenHeight - game.replayButton.getHeight(), 0);
	}

	/**
	 * Game-over scene: calls playMusic(1) on every paint, then draws the backdrop, /gl.png, the
	 * replay and menu buttons, and the run's final total.
	 */
	private void drawGameLostScreen(Graphics g) {
		game.playMusic(1);
		g.drawImage(getBackdropImage(), game.halfWidth, game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(GameAssets.loadImage("/gl.png"), game.halfWidth, game.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(game.replayButton, game.screenWidth - game.replayButton.getWidth(),
				game.screenHeight - game.replayButton.getHeight(), 0);
		g.drawImage(game.menuButton, 0, game.screenHeight - game.replayButton.getHeight(), 0);
		drawScore(g, game.displayScore, game.screenWidth/2-5, game.screenHeight/2+5);
	}

	/**
	 * Black screen that counts paints. When loadingTimer passes 50, it recentres the player
	 * horizontally, keeps every other player field, and enters play.
	 */
	private void drawTransitionScreen(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (loadingTimer > 50) {
			game.gameState.setState(game.halfWidth - game.playerFrames[0].getWidth() / 2,
					game.gameState.y, game.gameState.width, game.gameState.height, game.gameState.speed,
					game.gameState.frame, game.gameState.visible, game.gameState.scale);
			GameAssets.sceneState = 6;
			loadingTimer = 0;
			System.gc();
			gameOverFlag = false;
		}
		loadingTimer++;

	}

	/**
	 * Touch control in play. A phase 3 touch on an arrow area sets steering, using rectangles that
	 * match the arrow images drawn by drawSoftKeys; a phase 5 touch anywhere ends steering and
	 * boost.
	 */
	private void handlePointerPlay(int eventPhase, int touchX, int touchY) {
		if (eventPhase == 3) {
			// Left arrow
			if (isPointInRect(5, game.screenHeight / 2 - 3 * (game.arrowFrames[0].getHeight() / 2), game.arrowFrames[0].getWidth(), game.arrowFrames[0].getHeight(), touchX, touchY)) {
				game.touchDirection = 1;
				GameAssets.direction = 1;
				System.out.println("--------- Left If");
			}
			// Right arrow
			if (isPointInRect(game.screenWidth - game.arrowFrames[1].getWidth() - 5, game.screenHeight / 2 - 3 * (game.arrowFrames[0].getHeight() / 2), game.arrowFrames[1].getWidth(), game.arrowFrames[1].getHeight(), touchX, touchY)) {
				game.touchDirection = 2;
				GameAssets.direction = 2;
				System.out.println("--------- Right If");
			}
		}
		// Arrow presses are tested against the pause area too, so a touch on an arrow also turns
		// boost on unless it lies inside the pause rectangle.
		if (eventPhase == 3) {
			// Pause button; any other touch holds the faster speed
			if (isPointInRect(game.screenWidth - game.pauseButton.getWidth(), game.screenHeight - game.pauseButton.getWidth(), game.pauseButton.getHeight(), game.pauseButton.getWidth(), touchX, touchY)) {
				GameAssets.sceneState = 7;
				game.stopMusic();
			} else {
				game.speedUp = true;
			}
		}
		// Lifting the finger clears direction, the arrow highlight and boost together.
		if (eventPhase == 5) {
			GameAssets.direction = 0;
			game.touchDirection = 0;
			game.speedUp = false;
		}
	}

	/**
	 * Key control in play: type 0 is a press and type 2 a release. Key code -7 pauses. Left and
	 * right set direction 1 and 2, up sets 3 and turns boost on, and down sets 4; updateGame moves
	 * the player only for 1 and 2.
	 */
	private void handleKeyPlay(int eventType, int input) {
		int keyAction = getGameAction(input);
		if (eventType == 0) {
			if (input == -7) {
				GameAssets.sceneState = 7;
				game.stopMusic();
			}
		}
		if (eventType == 0) {
			switch (keyAction) {
			case DOWN:
				GameAssets.direction = 4;
				break;
			case RIGHT:
				GameAssets.direction = 2;
				break;
			case UP:
				GameAssets.direction = 3;
				game.speedUp = true;
				break;
			case LEFT:
				GameAssets.direction = 1;
				break;
			}
		}
		// Releasing any of the four direction keys sets direction to 0, and releasing up also ends
		// boost.
		if (eventType == 2) {
			switch (keyAction) {
			case DOWN:
				GameAssets.direction = 0;
				break;
			case RIGHT:
				GameAssets.direction = 0;
				break;
			case UP:
				GameAssets.direction = 0;
				game.speedUp = false;
				break;
			case LEFT:
				GameAssets.direction = 0;
				break;
				
			}
		}
	}

	/**
	 * Key code -7 on a press returns to the menu with the first button highlighted.
	 */
	private void handleKeyAbout(int eventType, int input) {
		if ((eventType == 0) && (input == -7)) {
			GameAssets.sceneState = 3;
			game.menuHighlight = 1;
		}
	}

	/**
	 * Key code -7 returns to the menu; the event type is not checked.
	 */
	private void handleKeyHighscore(int eventType, int input) {
		if (input == -7) {
			GameAssets.sceneState = 3;
			game.menuHighlight = 1;
		}
	}
	
	/**
	 * Menu keys: any key switches play to key-style soft keys (touchControls false). Up stops at
	 * button 1 and down stops at 6; down from 0, the value left after a touch, goes to 1. Fire
	 * acts on the highlighted number, and 0 does nothing.
	 */
	private void handleKeyMenu(int eventType, int input) {
		game.touchControls = false;
		int keyAction = getGameAction(input);

		switch (eventType) {
		case 0:
			switch (keyAction) {
			case UP:
				if (game.menuHighlight > 1) {
					game.menuHighlight--;
				}
				break;
			case DOWN:
				if (game.menuHighlight != 6) {
					game.menuHighlight++;
				}
				break;
			case FIRE:
				// Button 1 starts a run at once, without the transition scene, and resets the
				// game. Buttons 5, 2 and 3 open the scenes showing the help, high-score and about
				// pictures; 4 toggles sound and 6 ends the MIDlet.
				switch (game.menuHighlight) {
				case 1:
					GameAssets.sceneState = 6;
					game.menuHighlight = 0;
					resetGame();
					
					break;
				case 5:
					GameAssets.sceneState = 5;
					game.menuHighlight = 0;
					break;
				case 2:
					GameAssets.sceneState = 13;
					break;
				case 4:
					game.soundEnabled = !(game.soundEnabled);
					break;
					case 6:midlet.notifyDestroyed();
							break;
					case 3: GameAssets.sceneState = 4;
					break;
				}
				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * Key code -7 on a press returns to the menu with the first button highlighted.
	 */
	private void handleKeyHelp(int eventType, int input) {
		if ((eventType == 0) && (input == -7)) {
			GameAssets.sceneState = 3;
			game.menuHighlight = 1;
		}
	}


	/**
	 * Key code -7 resumes the run as it was; -6 abandons it, resets the game and returns to the
	 * menu.
	 */
	private void handleKeyPause(int eventType, int input) {

		if (eventType == 0) {

			if (input == -7) {
				GameAssets.sceneState = 6;
			}
			if (input == -6) {
				GameAssets.sceneState = 3;
				resetGame();
				System.gc();
			}
		}

	}

	/**
	 * Game-over keys: -7 restarts straight into the countdown of a new run, and -6 returns to the
	 * menu with a fresh run prepared. In both cases the spawn made before resetGame is superseded
	 * by resetGame's own spawn, since resetGame turns every pick-up off first.
	 */
	private void handleKeyGameLost(int eventType, int input) {

		if (eventType == 0) {
			if (input == -7) {
				GameAssets.sceneState = 6;
				game.stopMusic();
				game.topSprite.setVisible(false);
				game.bottomSprite.setVisible(false);
				game.centerSprite.setVisible(false);
				game.extraSprite.setVisible(false);
				game.overlaySprite.setVisible(false);

				spawnPowerUp(randomInRange(1, 4));
				resetGame();
			}
			if (input == -6) {
				game.stopMusic();
				GameAssets.sceneState = 3;
				game.topSprite.setVisible(false);
				game.bottomSprite.setVisible(false);
				game.centerSprite.setVisible(false);
				game.extraSprite.setVisible(false);
				game.overlaySprite.setVisible(false);
				spawnPowerUp(randomInRange(1, 4));
				resetGame();
			}
		}

	}

	/**
	 * Key code -6 returns to the menu, stopping music and resetting the run.
	 */
	private void handleSoftKey(int input) {

		if (input == -6) {
			GameAssets.sceneState = 3;
			game.stopMusic();
			resetGame();
		}
	}

	/**
	 * Draws the control overlay during play. In touch mode it draws the two arrows, with a pressed
	 * overlay on the one matching touchDirection, plus the pause button; in key mode it draws the
	 * word Pause in black at the bottom right, plus the pause button. The black bar and white Menu
	 * label appear only outside scene 6.
	 */
	private void drawSoftKeys(Graphics g) {
		Font buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(buttonFont);

		g.setColor(0, 0, 0);

		if (GameAssets.sceneState != 6) {
			g.fillRect(0, game.screenHeight - game.softKeyHeight, game.screenWidth, game.softKeyHeight);
		}

		g.setColor(255, 255, 255);

		menuText = "";
		if (GameAssets.sceneState != 6) {
			menuText = "Menu";
			g.drawString(menuText, 5, game.screenHeight - game.softKeyHeight, Graphics.TOP | Graphics.LEFT);
		}

		if (GameAssets.sceneState == 8) {

			menuText = "Retry";

			g.drawString(menuText, game.screenWidth - 5, game.screenHeight - game.softKeyHeight, Graphics.TOP | Graphics.RIGHT);

			g.drawString(""+game.displayScore, game.screenWidth / 2, game.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);		

		}

		if (GameAssets.sceneState == 7) {

			menuText = "Resume";
			
			g.drawString(menuText, game.screenWidth - 5, game.screenHeight - game.softKeyHeight, Graphics.TOP | Graphics.RIGHT);
		}

		if (GameAssets.sceneState == 6) {

			// The left arrow uses arrowFrames[1] and the right one arrowFrames[0]; their positions
			// match the hit rectangles in handlePointerPlay.
			if (game.touchControls) {

				if (game.touchDirection == 1) {
					System.out.println("***** left @@@@@@ ");
					g.drawImage(game.arrowFrames[1], 5, (game.screenHeight / 2) - 3 * (game.arrowFrames[0].getHeight() / 2), 0);
					g.drawImage(game.button2Frames[1], 5, (game.screenHeight / 2) - 3 * (game.arrowFrames[0].getHeight() / 2), 0);
					
				} else {
					g.drawImage(game.arrowFrames[1], 5, (game.screenHeight / 2) - 3 * (game.arrowFrames[0].getHeight() / 2), 0);
				}
				if (game.touchDirection == 2) {
					System.out.println("***** right @@@@@@ ");
					g.drawImage(game.arrowFrames[0], (game.screenWidth - game.arrowFrames[1].getWidth() - 5), (game.screenHeight / 2) - 3 * (game.arrowFrames[0].getHeight() / 2), 0);
					g.drawImage(game.button2Frames[0], (game.screenWidth - game.arrowFrames[1].getWidth() - 5), (game.screenHeight / 2) - 3 * (game.arrowFrames[0].getHeight() / 2), 0);
				} else {
					g.drawImage(game.arrowFrames[0], (game.screenWidth - game.arrowFrames[1].getWidth() - 5), (game.screenHeight / 2) - 3 * (game.arrowFrames[0].getHeight() / 2), 0);
				}

				g.drawImage(game.pauseButton, game.screenWidth - game.pauseButton.getWidth(), game.screenHeight - game.pauseButton.getHeight(), 0);

			} else {

				g.setColor(0, 0, 0);
				menuText = "Pause";
				g.drawString(menuText, game.screenWidth - 5, game.screenHeight - game.softKeyHeight, Graphics.TOP | Graphics.RIGHT);
				g.drawImage(game.pauseButton, game.screenWidth - game.pauseButton.getWidth(), game.screenHeight - game.pauseButton.getHeight(), 0);

			}
		}
		menuText = null;
	}

	/**
	 * The back button's hit area is positioned from the play button's size but sized from the
	 * replay button's.
	 */
	private void handlePointerAbout(int eventPhase, int touchX, int touchY) {
		if (eventPhase == 3) {
			// Back button
			if (isPointInRect(game.screenWidth - game.playButton.getWidth(), game.screenHeight - game.playButton.getHeight(), game.replayButton.getWidth(), game.replayButton.getHeight(), touchX, touchY)) {
				GameAssets.sceneState = 3;
				game.menuHighlight = 1;
			}
		}
	}
	
	private void handlePointerHighscore(int eventPhase, int touchX, int touchY) {

		if (eventPhase == 3) {
			// Back button
			if (isPointInRect(game.screenWidth - game.playButton.getWidth(), game.screenHeight - game.playButton.getHeight(), game.replayButton.getWidth(), game.replayButton.getHeight(), touchX, touchY)) {
				GameAssets.sceneState = 3;
				game.menuHighlight = 1;
			}
		}
	}

	/**
	 * Menu touch: a press only highlights the button under the finger, or clears the highlight if
	 * none is hit. The release acts on whatever button lies under the release point, so pressing
	 * one button and releasing on another triggers the second. Any touch switches play to
	 * touch-style controls.
	 */
	private void handlePointerMenu(int eventPhase, int touchX, int touchY) {
		game.touchControls = true;
		if (eventPhase == 3) { // Pointer pressed
			if (isPointInRect(game.screenWidth/8/4, game.screenHeight/5, game.buttonFrames[0].getWidth(), game.buttonFrames[0].getHeight(), touchX, touchY)) {
				game.menuHighlight = 1;
			} else if (isPointInRect(game.screenWidth/8/4, (int)(game.screenHeight/3.3f), game.buttonFrames[11].getWidth(), game.buttonFrames[11].getHeight(), touchX, touchY)) {
				game.menuHighlight = 2;
			} else if (isPointInRect(game.screenWidth/8/4, (int)(game.screenHeight/2.02f), game.buttonFrames[10].getWidth(), game.buttonFrames[10].getHeight(), touchX, touchY)) {
				game.menuHighlight = 3;
			} else if (isPointInRect( game.screenWidth/8/4,(int)(game.screenHeight/1.12f), game.buttonFrames[8].getWidth(), game.buttonFrames[8].getHeight()/2, touchX, touchY)) {
				game.menuHighlight = 4;
			}else if (isPointInRect( game.screenWidth/8/4,(int)(game.screenHeight/2.51f), game.buttonFrames[4].getWidth(), game.buttonFrames[4].getHeight(), touchX, touchY)) {
				game.menuHighlight = 5;
			}else if (isPointInRect( game.screenWidth/8/4,(int)(game.screenHeight/1.665f), game.buttonFrames[5].getWidth(), game.buttonFrames[5].getHeight(), touchX, touchY)) {
				game.menuHighlight = 6;
			} else {
				game.menuHighlight = 0; // No button pressed
			}
		}

		if (eventPhase == 5) { // Pointer released - performs main action
			game.menuHighlight = 0; // Reset highlight

			// Main Game Button
			if (isPointInRect(game.screenWidth/8/4, game.screenHeight/5, game.buttonFrames[0].getWidth(), game.buttonFrames[0].getHeight(), touchX, touchY)) {
				// Starts play directly with a fresh run; scene 6 then runs its countdown.
				GameAssets.sceneState = 6; // Transition to game
				resetGame();
			}
			
			if (isPointInRect( game.screenWidth/8/4, (int)(game.screenHeight/3.3f), game.buttonFrames[11].getWidth(), game.buttonFrames[11].getHeight(), touchX, touchY)) {
				GameAssets.sceneState = 13; // Transition to high score
			}
			
			if (isPointInRect( game.screenWidth/8/4,(int)(game.screenHeight/2.02f), game.buttonFrames[10].getWidth(), game.buttonFrames[10].getHeight(), touchX, touchY)) {
				GameAssets.sceneState = 4;
			}

			// Sound Button - Toggle sound
			if (isPointInRect(game.screenWidth/8/4, (int)(game.screenHeight/1.12f), game.buttonFrames[8].getWidth(), game.buttonFrames[8].getHeight()/2, touchX, touchY)) {
				// The sound button's touch area starts at height/1.12, below its drawn y of
				// height/1.14, and is half the image height tall.
				game.soundEnabled = !game.soundEnabled;
			}

			if (isPointInRect( game.screenWidth/8/4,(int)(game.screenHeight/2.51f), game.buttonFrames[4].getWidth(), game.buttonFrames[4].getHeight(), touchX, touchY)) {
				GameAssets.sceneState = 5;
			}

			// Exit Button
			if (isPointInRect(game.screenWidth/8/4,  (int)(game.screenHeight/1.665f), game.buttonFrames[5].getWidth(), game.buttonFrames[5].getHeight(), touchX, touchY)) {
				midlet.notifyDestroyed();
			}
		}
	}

	private void handlePointerHelp(int eventPhase, int touchX, int touchY) {
		if (eventPhase == 3) {
			// Back button
			if (isPointInRect(game.screenWidth - game.playButton.getWidth(), game.screenHeight - game.playButton.getHeight(), game.replayButton.getWidth(), game.replayButton.getHeight(), touchX, touchY)) {
				GameAssets.sceneState = 3;
				game.menuHighlight = 1;
			}
		}
	}

	/**
	 * Resuming keeps all run state, and the gameplay branch of paint calls playMusic itself on the
	 * next paint; quitting resets the run and highlights the first menu button.
	 */
	private void handlePointerPause(int eventPhase, int touchX, int touchY) {
		// Resume or return to the menu
		if (eventPhase == 3) {
			// Check resume click
			if (isPointInRect(game.screenWidth - game.playButton.getWidth(), game.screenHeight - game.playButton.getHeight(), game.replayButton.getWidth(), game.replayButton.getHeight(), touchX, touchY)) {
				GameAssets.sceneState = 6;
			}
			// Check menu click
			if (isPointInRect(0, game.screenHeight - game.replayButton.getHeight(), game.replayButton.getWidth(), game.replayButton.getHeight(), touchX, touchY)) {
				GameAssets.sceneState = 3;
				resetGame();
				game.menuHighlight = 1;
				System.gc();
			}
		}
	}

	/**
	 * Game-over touch acts on any phase. The bottom-left button returns to the menu and the
	 * bottom-right one starts a new run; both stop music, hide the obstacle sprites and reset the
	 * game.
	 */
	private void handlePointerGameLost(int touchX, int touchY) {

		if (isPointInRect(0, game.screenHeight - game.replayButton.getHeight(), game.replayButton.getWidth(), game.replayButton.getHeight(), touchX, touchY)) {
			GameAssets.sceneState = 3;
			game.stopMusic();
			game.topSprite.setVisible(false);
			game.bottomSprite.setVisible(false);
			game.centerSprite.setVisible(false);
			game.extraSprite.setVisible(false);
			game.overlaySprite.setVisible(false);
			spawnPowerUp(randomInRange(1, 4));
			resetGame();
			game.menuHighlight = 1;
		}
		if (isPointInRect(game.screenWidth - game.replayButton.getWidth(), game.screenHeight - game.replayButton.getHeight(), game.replayButton.getWidth(), game.replayButton.getHeight(), touchX, touchY)) {
			GameAssets.sceneState = 6;
			game.stopMusic();
			game.topSprite.setVisible(false);
			game.bottomSprite.setVisible(false);
			game.centerSprite.setVisible(false);
			game.extraSprite.setVisible(false);
			game.overlaySprite.setVisible(false);
			spawnPowerUp(randomInRange(1, 4));
			resetGame();
		}
	}

	/**
	 * A touch in the bottom-left corner, half the measured soft-key label width wide, returns to
	 * the menu with a fresh run.
	 */
	private void handlePointerSoftKey(int touchX, int touchY) {
		if (isPointInRect(0, game.screenHeight - game.softKeyHeight - 5, game.menuTextWidth / 2, game.softKeyHeight, touchX, touchY)) {
			GameAssets.sceneState = 3;
			game.stopMusic();
			resetGame();
			game.menuHighlight = 1;
		}
	}

	/**
	 * Strict comparisons exclude the border: for rectX 10 and width 20, only pointX values 11 to
	 * 29 count.
	 */
	private static boolean isPointInRect(int rectX, int rectY, int width, int height, int pointX, int pointY) {
		return (pointX > rectX && pointX < rectX + width && pointY > rectY && pointY < rectY + height);
	}

	/**
	 * Returns a new image of the same size, rotated by angle degrees about its centre. For each
	 * destination pixel it finds a source pixel by rotating the pixel's offset from the centre
	 * with 8-bit fixed-point sine and cosine (nearest neighbour). Source coordinates are clamped
	 * to the image edges, so corners that would fall outside repeat edge pixels. Two full pixel
	 * arrays are allocated per call.
	 */
	private static Image rotateImage(Image img, float angle) {
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();
		int[] originalPixels = new int[imgWidth * imgHeight];
		img.getRGB(originalPixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
		int[] rotatedPixels = new int[imgWidth * imgHeight];
		double angRad = angle * Math.PI / 180.0;
		float sinValue = (float) Math.sin(angRad);
		float cosValue = (float) Math.cos(angRad);
		// Fixed point with 256 as 1.0. Example for 20 degrees: sin 0.342 gives 87 and cos 0.940
		// gives 240. At 0 degrees the values are 0 and 256, and the image is copied unchanged.
		int fixedSin = (int) (256.0f * sinValue);
		int fixedCos = (int) (256.0f * cosValue);

		// startingX and startingY are the pixel's offset from the centre; they step along with x
		// and y.
		int startingY = -(imgHeight >> 1);
		for (int y = 0; y < imgHeight; y++) {
			int startingX = -(imgWidth >> 1);
			for (int x = 0; x < imgWidth; x++) {
				int rotatedX = (startingX * fixedCos + startingY * fixedSin) >> 8;
				int rotatedY = (-startingX * fixedSin + startingY * fixedCos) >> 8;

				int finalX = rotatedX + (imgWidth >> 1);
				int finalY = rotatedY + (imgHeight >> 1);
				if (finalX < 0) {
					finalX = 0;
				}
				if (finalY < 0) {
					finalY = 0;
				}
				if (finalX > imgWidth - 1) {
					finalX = imgWidth - 1;
				}
				if (finalY > imgHeight - 1) {
					finalY = imgHeight - 1;
				}
				rotatedPixels[x + y * imgWidth] = originalPixels[finalX + finalY * imgWidth];
				startingX++;
			}
			startingY++;
		}
		return Image.createRGBImage(rotatedPixels, imgWidth, imgHeight, true);
	}

	/**
	 * Nearest-neighbour scaling by separate x and y factors, walking the source with integer steps
	 * plus error accumulators instead of dividing per pixel. The new size is truncated; a factor
	 * that truncates a side to 0 makes the divisions below throw ArithmeticException.
	 */
	private static Image scaleImage(Image img, double scaleX, double scaleY) {
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();

		int newX = (int) (imgWidth * scaleX);
		int newY = (int) (imgHeight * scaleY);

		int[] originalPixels = new int[imgHeight * imgWidth];
		img.getRGB(originalPixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

		int[] scaledPixels = new int[newX * newY];

		int position = 0;
		int rowOffset = 0;
		// After each output row, rowOffset has moved exactly one source row, since
		// colIncrement*newX plus the colFraction carries equals imgWidth; rowInc adds the rest of
		// the integer row step. Example: 40x40 at 0.5 gives 20x20 with colIncrement 2 and rowInc
		// 2*40-40 = 40, so every second pixel of every second row is taken.
		int rowInc = imgHeight / newY * imgWidth - imgWidth;
		int rowFraction = imgHeight % newY;
		int rowError = 0;
		int colIncrement = imgWidth / newX;
		int colFraction = imgWidth % newX;

		// Upscaling example: width 40 at 1.1 gives 44 columns with colIncrement 0 and colFraction
		// 40, so the source column advances on 40 of every 44 output pixels.
		for (int row = newY; row > 0; row--) {
			int colError = 0;
			for (int col = newX; col > 0; col--) {
				scaledPixels[position++] = originalPixels[rowOffset];
				rowOffset += colIncrement;
				colError += colFraction;
				if (colError >= newX) {
					colError -= newX;
					rowOffset++;
				}
			}
			rowOffset += rowInc;
			rowError += rowFraction;
			if (rowError >= newY) {
				rowError -= newY;
				rowOffset += imgWidth;
			}
		}
		return Image.createRGBImage(scaledPixels, newX, newY, true);
	}

	/**
	 * Draws a number from the digit strip fontImage, which holds ten equal cells for 0 to 9. value
	 * must be non-negative; a minus sign would map to cell -3, outside the image.
	 */
	private void drawScore(Graphics g, int value, int startX, int startY) {
		String numericString = value+""; 

		for (int i = 0; i < numericString.length(); i++) {
			char digitChar = numericString.charAt(i); // Get each character

			// Example with a 160-px strip: cells are 16 px wide, so 407 draws cell 4 from x 64,
			// cell 0 from x 0 and cell 7 from x 112, at startX, startX+16 and startX+32.
			g.drawRegion(game.fontImage, ((digitChar - '0') * (game.fontImage.getWidth()) / 10), 0, game.fontImage.getWidth() / 10, game.fontImage.getHeight(), 0, startX + (i * game.fontImage.getWidth() / 10), startY, 0);

		}

	}

	/**
	 * Returns min up to max-1 when min < max; when min > max it returns a value from min down to
	 * max+1. Equal bounds make nextInt(0) throw IllegalArgumentException. So (0, 3) gives 0-2, (1,
	 * 3) gives 1-2 and (1, 4) gives 1-3. A new Random is created on every call.
	 */
	private static int randomInRange(int min, int max) {
		if (min < max) {
			return min + new Random().nextInt(Math.abs(max - min));
		} else {
			return min - new Random().nextInt(Math.abs(max - min));
		}
	}

	/**
	 * Next frame of the snow backdrop, timed like the green one in paint: every 8 calls during the
	 * coffin effect, every call in boost, and every 2 calls otherwise. The coffin and boost cases
	 * share one index and tick. Each call advances the timer, so the rate is per call, not per
	 * paint.
	 */
	private Image getBackdropImage() {
		if (game.coffinHit) {
			if (game.backdropFastTick > 7) {
				if (game.backdropFastIndex < game.snowBackgrounds.length - 1) {
					if (game.backdropFastIndex < 4) {
						game.backdropFastIndex++;
					}
				} else {
					game.backdropFastIndex = 0;
				}
				game.backdropFastTick = 0;
			}
			game.backdropFastTick++;
			return game.snowBackgrounds[game.backdropFastIndex];
		}
		if (game.speedUp) {
			if (game.backdropFastTick > 0) {
				if (game.backdropFastIndex < game.snowBackgrounds.length - 1) {
					if (game.backdropFastIndex < 4) {
						game.backdropFastIndex++;
					}
				} else {
					game.backdropFastIndex = 0;
				}
				game.backdropFastTick = 0;
			}
			game.backdropFastTick++;
			return game.snowBackgrounds[game.backdropFastIndex];
		}
		if (game.backdropTick > 1) {
			if (game.backdropIndex < game.snowBackgrounds.length - 1) {
				if (game.backdropIndex < 4) {
					game.backdropIndex++;
				}
			} else {
				game.backdropIndex = 0;
			}
			game.backdropTick = 0;
		}
		game.backdropTick++;
		return game.snowBackgrounds[game.backdropIndex];
	}

	/**
	 * Power icon frame: advances every 4 calls in boost and every 8 otherwise, with the index
	 * capped at 3. During the icon effect both the sprite rebuild and the image drawn above the
	 * player call this, so it is called twice per paint then.
	 */
	private Image getPowerIconImage() {
		if (game.speedUp) {
			if (game.powerIconFrameTick > 3) {
				if (game.powerIconFrameIndex < game.powerIconFrames.length - 1) {
					if (game.powerIconFrameIndex < 3) {
						game.powerIconFrameIndex++;
					}
				} else {
					game.powerIconFrameIndex = 0;
				}
				game.powerIconFrameTick = 0;
			}
			game.powerIconFrameTick++;
			return game.powerIconFrames[game.powerIconFrameIndex];
		}
		if (game.powerIconFrameTick > 7) {
			if (game.powerIconFrameIndex < game.powerIconFrames.length - 1) {
				if (game.powerIconFrameIndex < 3) {
					game.powerIconFrameIndex++;
				}
			} else {
				game.powerIconFrameIndex = 0;
			}
			game.powerIconFrameTick = 0;
		}
		game.powerIconFrameTick++;
		return game.powerIconFrames[game.powerIconFrameIndex];
	}

	/**
	 * Obstacle D frame, timed like obstacle A in paint: every 4 calls in boost, every 8 otherwise,
	 * with the index capped at 2.
	 */
	private Image getOpponentImageD() {
		if (game.speedUp) {
			if (game.opponentTickD > 3) {
				if (game.opponentIndexD < game.opponentFramesD.length - 1) {
					if (game.opponentIndexD < 2)
						game.opponentIndexD++;
				} else {
					game.opponentIndexD = 0;
				}
				game.opponentTickD = 0;
			}
			game.opponentTickD++;
			return game.opponentFramesD[game.opponentIndexD];
		}
		if (game.opponentTickD > 7) {
			if (game.opponentIndexD < game.opponentFramesD.length - 1) {
				if (game.opponentIndexD < 2)
					game.opponentIndexD++;
			} else {
				game.opponentIndexD = 0;
			}
			game.opponentTickD = 0;
		}
		game.opponentTickD++;
		return game.opponentFramesD[game.opponentIndexD];

	}

	/**
	 * Obstacle E frame, with the same timing and cap as obstacle D.
	 */
	private Image getOpponentImageE() {
		if (game.speedUp) {
			if (game.opponentTickE > 3) {
				if (game.opponentIndexE < game.opponentFramesE.length - 1) {
					if (game.opponentIndexE < 2)
						game.opponentIndexE++;
				} else {
					game.opponentIndexE = 0;
				}
				game.opponentTickE = 0;
			}
			game.opponentTickE++;
			return game.opponentFramesE[game.opponentIndexE];
		}
		if (game.opponentTickE > 7) {
			if (game.opponentIndexE < game.opponentFramesE.length - 1) {
				if (game.opponentIndexE < 2)
					game.opponentIndexE++;
			} else {
				game.opponentIndexE = 0;
			}
			game.opponentTickE = 0;
		}
		game.opponentTickE++;
		return game.opponentFramesE[game.opponentIndexE];

	}

	/**
	 * Magnet frame: every 4 calls in boost and every 8 otherwise, with the index capped at 3;
	 * called once per paint when the sprite is rebuilt.
	 */
	private Image getMagnetImage() {
		if (game.speedUp) {
			if (game.magnetFrameTick > 3) {
				if (game.magnetFrameIndex < game.magnetFrames.length - 1) {
					if (game.magnetFrameIndex < 3)
						game.magnetFrameIndex++;
				} else {
					game.magnetFrameIndex = 0;
				}
				game.magnetFrameTick = 0;
			}
			game.magnetFrameTick++;
			return game.magnetFrames[game.magnetFrameIndex];
		}
		if (game.magnetFrameTick > 7) {
			if (game.magnetFrameIndex < game.magnetFrames.length - 1) {
				if (game.magnetFrameIndex < 3)
					game.magnetFrameIndex++;
			} else {
				game.magnetFrameIndex = 0;
			}
			game.magnetFrameTick = 0;
		}
		game.magnetFrameTick++;
		return game.magnetFrames[game.magnetFrameIndex];
	}

	/**
	 * Recycles an obstacle after it leaves the bottom: a random lane 0-2, the same staggered start
	 * height resetGame uses for that obstacle, a speed of 1 or 2, and a hidden sprite until paint
	 * decides visibility.
	 */
	private void placeOpponent(int opponent) {
		int lane = randomInRange(0, 3);
		switch (opponent) {
		case 1:
			game.topX = game.lanes[lane];
			game.topY = -game.screenHeight / 2;

			game.topSpeed = randomInRange(1, 3);
			game.topSprite.setVisible(false);
			break;
		case 2:
			game.bottomX = game.lanes[lane];
			game.bottomY = -2 * game.screenHeight / 2;
			game.bottomSpeed = randomInRange(1, 3);

			game.bottomSprite.setVisible(false);
			break;
		case 3:
			game.centerX = game.lanes[lane];
			game.centerY = -3 * game.screenHeight / 2;
			game.centerSpeed = randomInRange(1, 3);
			game.centerSprite.setVisible(false);
			break;
		case 4:
			game.extraX = game.lanes[lane];
			game.extraY = -4 * game.screenHeight / 2;
			game.extraSpeed = randomInRange(1, 3);
			game.extraSprite.setVisible(false);
			break;
		case 5:
			game.overlayX = game.lanes[lane];
			game.overlayY = -5 * game.screenHeight / 2;
			game.overlaySpeed = randomInRange(1, 3);
			game.overlaySprite.setVisible(false);
			break;
		}
	}

	/**
	 * Coin frame: advances every 5 calls, with the index capped at 8, so up to nine frames cycle.
	 */
	private Image getCoinImage() {
		if (game.coinFrameTick > 4) {
			if (game.coinFrameIndex < game.coinFrames.length - 1) {
				if (game.coinFrameIndex < 8)
					game.coinFrameIndex++;
			} else {
				game.coinFrameIndex = 0;
			}
			game.coinFrameTick = 0;
		}
		game.coinFrameTick++;
		return game.coinFrames[game.coinFrameIndex];
	}

	/**
	 * Lays out one coin row: row 1 picks a random lane for A, and every call derives B's lane from
	 * A's. Both rows start above the screen at the same heights.
	 */
	private void placeCoins(int row) {
		if (row == 1)
			game.coinLaneA = randomInRange(0, 3);
		// coinLaneFlip alternates on every call. When false, B is the lane before A (0→2, 1→0,
		// 2→1); when true, it is the lane after A (0→1, 1→2, 2→0), so B always differs from A. Row
		// 2 uses the mapping in force at its own call.
		if (!game.coinLaneFlip) {
			if (game.coinLaneA == 0) {
				game.coinLaneB = 2;
			} else if (game.coinLaneA == 1) {
				game.coinLaneB = 0;
			} else if (game.coinLaneA == 2) {
				game.coinLaneB = 1;
			}
			game.coinLaneFlip = true;
		} else {
			if (game.coinLaneA == 0) {
				game.coinLaneB = 1;
			} else if (game.coinLaneA == 1) {
				game.coinLaneB = 2;
			} else if (game.coinLaneA == 2) {
				game.coinLaneB = 0;
			}
			game.coinLaneFlip = false;
		}

		switch (row) {
		case 1:

			// Lane 0 coins sit in a straight column. Lanes 1 and 2 are offset by 6 to 14 px in
			// 2-px steps, to the right for lane 1 and to the left for lane 2, giving a slanted
			// line.
			if (game.coinLaneA == 0) {
				game.coinXsA[0] = game.coinLaneXs[0];
				game.coinXsA[1] = game.coinLaneXs[0];
				game.coinXsA[2] = game.coinLaneXs[0];
				game.coinXsA[3] = game.coinLaneXs[0];
				game.coinXsA[4] = game.coinLaneXs[0];

				System.out.println("---- coin0x A");
			}
			if (game.coinLaneA == 1) {
				game.coinXsA[0] = game.coinLaneXs[1] + 6;
				game.coinXsA[1] = game.coinLaneXs[1] + 8;
				game.coinXsA[2] = game.coinLaneXs[1] + 10;
				game.coinXsA[3] = game.coinLaneXs[1] + 12;
				game.coinXsA[4] = game.coinLaneXs[1] + 14;

				System.out.println("---- coin1x A");
			}
			if (game.coinLaneA == 2) {
				game.coinXsA[0] = game.coinLaneXs[2] - 6;
				game.coinXsA[1] = game.coinLaneXs[2] - 8;
				game.coinXsA[2] = game.coinLaneXs[2] - 10;
				game.coinXsA[3] = game.coinLaneXs[2] - 12;
				game.coinXsA[4] = game.coinLaneXs[2] - 14;

				System.out.println("---- coin2x A");
			}

			// Coin i starts 1.5 coin heights above coin i-1, the first coin sitting at -h/2.
			// Example with h 320 and coin height 16: -160, -184, -208, -232, -256.
			for (int i = 0; i < 5; i++) {
				game.coinYsA[i] = -(game.screenHeight / 2 + i * game.coinFrames[0].getHeight() + i
						* game.coinFrames[0].getHeight() / 2);
			}
			break;
		case 2:
			if (game.coinLaneB == 0) {
				game.coinXsB[0] = game.coinLaneXs[0];
				game.coinXsB[1] = game.coinLaneXs[0];
				game.coinXsB[2] = game.coinLaneXs[0];
				game.coinXsB[3] = game.coinLaneXs[0];
				game.coinXsB[4] = game.coinLaneXs[0];

				System.out.println("---- coin0x B");
			}
			if (game.coinLaneB == 1) {
				game.coinXsB[0] = game.coinLaneXs[1] + 6;
				game.coinXsB[1] = game.coinLaneXs[1] + 8;
				game.coinXsB[2] = game.coinLaneXs[1] + 10;
				game.coinXsB[3] = game.coinLaneXs[1] + 12;
				game.coinXsB[4] = game.coinLaneXs[1] + 14;

				System.out.println("---- coin1x B");
			}
			if (game.coinLaneB == 2) {
				game.coinXsB[0] = game.coinLaneXs[2] - 6;
				game.coinXsB[1] = game.coinLaneXs[2] - 8;
				game.coinXsB[2] = game.coinLaneXs[2] - 10;
				game.coinXsB[3] = game.coinLaneXs[2] - 12;
				game.coinXsB[4] = game.coinLaneXs[2] - 14;

				System.out.println("---- coin2x B");
			}

			for (int i = 0; i < 5; i++) {
				game.coinYsB[i] = -(game.screenHeight / 2 + i * game.coinFrames[0].getHeight() + i
						* game.coinFrames[0].getHeight() / 2);
			}
			break;
		}

	}

	/**
	 * Obstacle collision test, called only while the power icon effect is off. Each visible,
	 * non-immune obstacle sprite is tested pixel by pixel against the player's current frame. A
	 * hit sets that obstacle's flag, which starts the crash sequence in paint, and hides the
	 * sprite so it cannot hit twice.
	 */
	private void checkCollisions() {

		if (game.powerIconHit) {
			// Obstacles in the middle lane cannot hit the player
			if (game.topX == game.lanes[1]) {
				game.topImmune = true;
			}
			if (game.bottomX == game.lanes[1]) {
				game.bottomImmune = true;
			}

			if (game.centerX == game.lanes[1]) {
				game.centerImmune = true;
			}
			if (game.extraX == game.lanes[1]) {
				game.extraImmune = true;
			}

			if (game.overlayX == game.lanes[1]) {
				game.overlayImmune = true;
			}
		}
		// The player image is tested half a frame height below where it is drawn, so only overlaps
		// with the lower half of the drawn player and the area just below it count. frameCounter %
		// 4 picks the frame, which may differ from the drawn gameState.frame.
		if (!game.topImmune && game.topSprite.isVisible()) {

			if (game.topSprite.collidesWith(game.playerFrames[game.frameCounter % 4],
					game.gameState.x, game.gameState.y + game.playerFrames[0].getHeight() / 2,
					true)) {
				game.hitTop = true;
				game.topSprite.setVisible(false);

				System.out.println("111111111111");
			}

		}

		if (!game.bottomImmune && game.bottomSprite.isVisible()) {

			if (game.bottomSprite.collidesWith(game.playerFrames[game.frameCounter % 4],
					game.gameState.x, game.gameState.y + game.playerFrames[0].getHeight() / 2,
					true)) {
				game.hitBottom = true;
				game.bottomSprite.setVisible(false);

				System.out.println("22222222222");
			}

		}

		if (!game.centerImmune && game.centerSprite.isVisible()) {

			if (game.centerSprite.collidesWith(game.playerFrames[game.frameCounter % 4],
					game.gameState.x, game.gameState.y + game.playerFrames[0].getHeight() / 2,
					true)) {
				game.hitCenter = true;
				game.centerSprite.setVisible(false);
				System.out.println("3333333333333");
			}

		}

		if (!game.extraImmune && game.extraSprite.isVisible()) {

			if (game.extraSprite.collidesWith(game.playerFrames[game.frameCounter % 4],
					game.gameState.x, game.gameState.y + game.playerFrames[0].getHeight() / 2,
					true)) {
				game.hitExtra = true;
				game.extraSprite.setVisible(false);
				System.out.println("444444444444");

			}

		}

		if (!game.overlayImmune && game.overlaySprite.isVisible()) {

			if (game.overlaySprite.collidesWith(game.playerFrames[game.frameCounter % 4],
					game.gameState.x, game.gameState.y + game.playerFrames[0].getHeight() / 2,
					true)) {
				game.hitOverlay = true;
				game.overlaySprite.setVisible(false);
				System.out.println("555555555555555");

			}

		}
	}

	/**
	 * Coins are tested at the player's drawn position. A hit adds one to coinBonus and marks the
	 * coin taken, so paint rebuilds it invisible from the next paint on.
	 */
	private void checkCoinPickup() {
		// Check collision with coins
		for (int i = 0; i < 5; i++) {

			if (game.coinSpritesA[i].collidesWith(game.playerFrames[game.frameCounter
					% 4], game.gameState.x, game.gameState.y,
					true)) {
				game.coinBonus++;
				game.coinTakenA[i] = true;
			}
			if (game.coinSpritesB[i].collidesWith(game.playerFrames[game.frameCounter
					% 4], game.gameState.x, game.gameState.y,
					true)) {
				game.coinBonus++;
				game.coinTakenB[i] = true;
			}
		}

	}

	/**
	 * Magnet top frame: advances every 4 calls with the index capped at 3, with no boost variant.
	 */
	private Image getMagnetTopImage() {
		if (game.magnetTopTick > 3) {
			if (game.magnetTopIndex < game.magnetTopFrames.length - 1) {
				if (game.magnetTopIndex < 3)
					game.magnetTopIndex++;
			} else {
				game.magnetTopIndex = 0;
			}
			game.magnetTopTick = 0;
		}
		game.magnetTopTick++;
		return game.magnetTopFrames[game.magnetTopIndex];
	}

	/**
	 * Starts one pick-up above the screen at -h/2 with a speed of 1 or 2: kind 1 is the magnet, 2
	 * the power icon, and 3 the coffin or crow; other kinds only log. Only the chosen kind's
	 * fields and active flag change.
	 */
	private void spawnPowerUp(int kind) {
		// randomInRange(0, 4) gives 0-3, so the third branch, written for 2, 3 or 4, is taken half
		// the time and each of the other two a quarter of the time. Example for the coffin: 0 puts
		// it on lanes[1], 1 on lanes[2]+20, and 2 or 3 on lanes[0].
		int lane = randomInRange(0, 4);
		switch (kind) {
		case 3:
			if (lane == 0) {
				System.out.println("---- coffin 0");
				game.coffinX = game.lanes[1];
			}
			if (lane == 1) {
				System.out.println("---- coffin 1");
				game.coffinX = game.lanes[2] + 20;
			}
			if (lane == 2 || lane == 3 || lane == 4) {
				System.out.println("---- coffin 2");
				game.coffinX = game.lanes[0];
			}
			game.coffinY = -game.screenHeight / 2;
			game.coffinSpeed = randomInRange(1, 3);
			// Each coffin spawn flips the toggle, so coffin and crow alternate from one coffin
			// spawn to the next.
			if (game.coffinToggle) {
				game.coffinToggle = false;
			} else {
				game.coffinToggle = true;
			}
			game.coffinActive = true;
			break;

		case 1:
			if (lane == 0) {
				System.out.println("---- MAGNET 0");
				game.magnetX = game.lanes[0];
			}
			if (lane == 1) {
				System.out.println("---- MAGNET 1");
				game.magnetX = game.lanes[1];
			}
			if (lane == 2 || lane == 3 || lane == 4) {
				System.out.println("---- MAGNET 2");
				game.magnetX = game.lanes[2] + 20;
			}
			game.magnetY = -game.screenHeight / 2;
			game.magnetSpeed = randomInRange(1, 3);
			game.magnetActive = true;
			break;

		case 2:
			if (lane == 0) {
				System.out.println("---- POWERICON 0");
				game.powerIconX = game.lanes[1];
			}
			if (lane == 1) {
				System.out.println("---- POWERICON 1");
				game.powerIconX = game.lanes[2] + 20;
			}
			if (lane == 2 || lane == 3 || lane == 4) {
				System.out.println("---- POWERICON 2");
				game.powerIconX = game.lanes[0];
			}
			game.powerIconY = -game.screenHeight / 2;
			game.powerIconSpeed = randomInRange(1, 3);
			game.powerIconActive = true;
			break;

		default:
			System.out.println(" ******** default in reset magnet ****** ");
			break;
		}
	}

	/**
	 * Pick-up collision test at the player's drawn position. A hit only sets the effect flag;
	 * paint then runs the effect and clears the flag when it ends. For the coffin kind, both the
	 * coffin and the crow sprites are tested.
	 */
	private void checkPickUpCollisions() {
		if (game.coffinActive) {
			if (game.coffinSprite.collidesWith(game.playerFrames[game.frameCounter
					% 4], game.gameState.x, game.gameState.y, true)) {
				game.coffinHit = true;
			}
			if (game.crowSprite.collidesWith(game.playerFrames[game.frameCounter
					% 4], game.gameState.x, game.gameState.y, true)) {
				game.coffinHit = true;
			}
		}
		System.out
				.println("--------------gameR.checkColliMagnet----------------------  "+game.magnetHit);
		if (game.magnetActive) {
			if (game.magnetSprite.collidesWith(game.playerFrames[game.frameCounter % 4],
					game.gameState.x, game.gameState.y, true)) {
				game.magnetHit = true;
			}
		}

		if (game.powerIconActive) {
			if (game.powerIconSprite.collidesWith(game.playerFrames[game.frameCounter % 4],
					game.gameState.x, game.gameState.y, true)) {
				game.powerIconHit = true;
			}
		}

	}

}
