/*
 * Holds the game's images, sprites, two MIDI players and a large set of shared positions, timers
 * and flags that other code reads and writes through one instance, plus two static fields. Image,
 * player and sprite-array fields stay null until loadAssets runs; it loads buttons, backgrounds,
 * opponents, items and the font, then creates the two players. The strip loaders are separate
 * methods that cut one wide image into equal-width frames. playMusic and stopMusic drive the
 * players, and the static loadImage adds a leading slash to a path and returns null when the image
 * cannot be read.
 */
package pack;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameAssets
{
    /* This class is able to handle game assets like images, sprites, sounds etc. */
    static int sceneState = 0, direction = 0;
    /**
     * These ints start at zero and nothing in this class writes them, so their values come from
     * the code that uses this object.
     */
    int screenWidth = 0, screenHeight = 0, halfWidth = 0, halfHeight = 0, fontHeight = 0, charWidth = 0,
            menuTextWidth = 0, softKeyHeight = 0, frameTick = 0,
            scoreTick, touchDirection, menuHighlight = 0,
            bestScore = 0;
    /**
     * Sound starts on; playMusic does nothing while soundEnabled is false, but stopMusic stops
     * both players either way.
     */
    boolean soundEnabled=true, touchControls=false;
    Image[] playerFrames;
    Image fontImage, pauseButton;
    GameState gameState;
    /**
     * Slot 0 is built from bg.mid and slot 1 from go.mid; playMusic can swap either slot for a new
     * Player, so a reference held elsewhere can go stale.
     */
    private Player[] musicPlayers;
    Image[] greenBackgrounds;
    int endTimer, displayScore, scenery, speedoFastFrame,
            speedoSlowFrame, magnetTimer;
    Sprite magnetSprite, powerIconSprite;
    int accidentTick, milestoneLevel, updateCount,
            fireTick;

    Sprite topSprite, bottomSprite, centerSprite, extraSprite, overlaySprite;
    boolean speedUp;
    Image[] snowBackgrounds;
    int fireIndex,
            zebraY, countdown, magnetTopIndex, magnetTopTick,
            powerIconTimer, coffinTimer, itemTick, coinBonus,
            tickA, tickB, frameCounter, atmosphereActive, opponentIndexA,
            opponentIndexB, opponentTickA, opponentTickB, distanceTicks, opponentIndexD,
            opponentIndexE, opponentTickD, opponentTickE, backdropFastIndex,
            backdropFastTick, backdropIndex, backdropTick, greenIndex,
            topX, topY, topSpeed, bottomX, bottomY,
            bottomSpeed, centerX;
    Image[] atmosphereBackgrounds;
    int centerY;
    boolean snowShown;
    Sprite[] coinSpritesA,
            coinSpritesB;
    Image[] coinFrames;
    int centerSpeed, extraX;
    /**
     * Allocated with the object, so they exist before loadAssets; the five-slot arrays match the
     * five entries that loadAssets gives coinSpritesA and coinSpritesB.
     */
    int[] coinLaneXs = new int[3],
            coinYsA = new int[5],
            coinYsB = new int[5];
    int extraY, extraSpeed;
    boolean coinLaneFlip, finished;

    int[] lanes = new int[3];
    /**
     * slideRange starts at 150 and nothing here changes it.
     */
    int slideRange=150, overlayX;
    boolean coffinHit,coffinToggle,coffinActive,powerIconActive,magnetHit;
    int overlayY,overlaySpeed,powerIconFrameTick;
    /**
     * Each scale starts at 0.0f, unlike GameState, whose scale starts at 1.0f.
     */
    float topScale,bottomScale,centerScale,extraScale,overlayScale,coinScaleA,coinScaleB,magnetScale,powerIconScale,coffinScale;
    Image[] opponentFramesA, opponentFramesB, opponentFramesC, opponentFramesD, opponentFramesE;
    Image[] magnetFrames; // Magnet png images

    Image[] powerIconFrames; // power icon png images

    Image[] coffinFrames; // coffin strip frames
    int powerIconFrameIndex,roadOffsetA,scrollOffsetA,scrollOffsetB;
    int scrollOffsetC,roadOffsetB,roadOffsetC,distanceScore,steerState;
    boolean magnetActive,powerIconHit,hitTop;
    Sprite coffinSprite;
    Image[] magnetTopFrames; // magnet top png images

    int tiltAngle,greenSlowTick,greenSlowIndex,opponentTickC;
    boolean hitBottom,hitCenter,hitExtra;
    int opponentIndexC,magnetX;
    /**
     * The flags start all false and have the same five slots as the coin position arrays.
     */
    boolean[] coinTakenA = new boolean[5],
            coinTakenB = new boolean[5];
    int[]   coinXsA = new int[5],
            coinXsB = new int[5];
    Image[] textFrames;

    Image zebraCrossingImage; // zebra crossing in the road
    int magnetY;
    boolean hitOverlay;
    int powerIconX;
    Image[] fireFrames; // fire png images
    Image[] accidentFrames; // accident strip png image
    int powerIconY,coffinX,coffinY,speedSwapTop;
    Image speedometerImage; // speedometer png image
    Image[] speedometerFrames; // speedometer strip frames
    Image redSkullImage; // red skull dot png image
    int speedSwapBottom,speedSwapCenter,speedSwapExtra,speedSwapOverlay,coffinSpeed;

    int magnetSpeed,powerIconSpeed,magnetFrameTick,magnetFrameIndex,coinFrameTick;
    Image[] crowFrames; // scarecrow strip frames
    Sprite crowSprite;
    boolean topImmune;
    int coinFrameIndex;
    boolean bottomImmune,centerImmune,extraImmune,overlayImmune,raceStarted;
    Image[] button2Frames,arrowFrames;
    int coinLaneA,coinLaneB;
    Image[] buttonFrames; // menu button images
    Image textNormalImage,textSelectImage; // text background images, normal and selected
    Image replayButton,backButton,menuButton,playButton;

    /**
     * A missing file only leaves its slot null, because loadImage returns null rather than
     * throwing. The two rotated button copies below, however, read the width and height of their
     * base image, so gbutton.png and gbutton2.png must be present.
     */
    public final void loadAssets()
    {
        /* This function loads all the different game assets for later use */
        replayButton = loadImage("/buttons/replaybtn.png");
        backButton = loadImage("/buttons/backbtn.png");
        menuButton = loadImage("/buttons/menubtn.png");
        playButton = loadImage("/buttons/playbtn.png");
        textNormalImage = loadImage("/buttons/text_normal.png");
        textSelectImage = loadImage("/buttons/text_select.png");
        buttonFrames = new Image[12];
        // Slots 0 and 1 each load start (1).png as separate Image objects.
        buttonFrames[0] = loadImage("/buttons/start (1).png");
        buttonFrames[1] = loadImage("/buttons/start (1).png");
        // Slots 2, 3, 6 and 7 reload the same files as playButton, backButton, menuButton and
        // replayButton, so they hold separate copies.
        buttonFrames[2] = loadImage("/buttons/playbtn.png");
        buttonFrames[3] = loadImage("/buttons/backbtn.png");
        buttonFrames[4] = loadImage("/buttons/helpbtn.png");
        buttonFrames[5] = loadImage("/buttons/exitbtn.png");
        buttonFrames[6] = loadImage("/buttons/menubtn.png");
        buttonFrames[7] = loadImage("/buttons/replaybtn.png");
        buttonFrames[8] = loadImage("/buttons/soundonbtn.png");
        buttonFrames[9] = loadImage("/buttons/soundoffbtn.png");
        buttonFrames[10] = loadImage("/buttons/aboutusbtn.png");
        buttonFrames[11] = loadImage("/buttons/highscorebtn.png");
        arrowFrames = new Image[2];
        // The path has no leading slash, so loadImage turns it into /gbutton.png at the root of
        // the resources.
        arrowFrames[0] = loadImage("gbutton.png");
        // The copy takes the full width and height of slot 0 turned by Sprite.TRANS_ROT180, so one
        // file gives both orientations.
        arrowFrames[1] = Image.createImage(arrowFrames[0], 0, 0, arrowFrames[0].getWidth(), arrowFrames[0].getHeight(),Sprite.TRANS_ROT180);
        button2Frames = new Image[2];
        button2Frames[0] = loadImage("gbutton2.png");
        button2Frames[1] = Image.createImage(button2Frames[0], 0, 0, button2Frames[0].getWidth(), button2Frames[0].getHeight(),Sprite.TRANS_ROT180);
        speedometerImage = loadImage("speedometer.png");
        redSkullImage = loadImage("dot_redskull.png");
        fireFrames = new Image[3];
        fireFrames[0] = loadImage("fire 1.png");
        fireFrames[1] = loadImage("fire 2.png");
        fireFrames[2] = loadImage("fire 3.png");
        zebraCrossingImage = loadImage("zebra_crossing0.png");
        textFrames = new Image[3];
        textFrames[0] = loadImage("text1.png");
        textFrames[1] = loadImage("text2.png");
        textFrames[2] = loadImage("text3.png");
        magnetTopFrames = new Image[3];
        magnetTopFrames[0] = loadImage("magnit_top0.png");
        magnetTopFrames[1] = loadImage("magnit_top1.png");
        magnetTopFrames[2] = loadImage("magnit_top2.png");
        magnetFrames = new Image[3];
        // These paths already start with a slash, so loadImage uses them unchanged.
        magnetFrames[0] = loadImage("/object/magnet0.png");
        magnetFrames[1] = loadImage("/object/magnet1.png");
        magnetFrames[2] = loadImage("/object/magnet2.png");
        powerIconFrames = new Image[3];
        powerIconFrames[0] = loadImage("/object/powerIcon0.png");
        powerIconFrames[1] = loadImage("/object/powerIcon1.png");
        powerIconFrames[2] = loadImage("/object/powerIcon2.png");
        opponentFramesA = new Image[2];
        opponentFramesA[0] = loadImage("/opp/opponent0_0.png");
        opponentFramesA[1] = loadImage("/opp/opponent0_1.png");
        opponentFramesB = new Image[2];
        opponentFramesB[0] = loadImage("/opp/opponent1_0.png");
        opponentFramesB[1] = loadImage("/opp/opponent1_1.png");
        opponentFramesC = new Image[2];
        opponentFramesC[0] = loadImage("/opp/opponent2_0.png");
        opponentFramesC[1] = loadImage("/opp/opponent2_1.png");
        opponentFramesD = new Image[2];
        opponentFramesD[0] = loadImage("/opp/opponent3_0.png");
        opponentFramesD[1] = loadImage("/opp/opponent3_1.png");
        opponentFramesE = new Image[2];
        opponentFramesE[0] = loadImage("/opp/opponent4_0.png");
        opponentFramesE[1] = loadImage("/opp/opponent4_1.png");
        atmosphereBackgrounds = new Image[3];
        atmosphereBackgrounds[0] = loadImage("atmospherebg1.png");
        atmosphereBackgrounds[1] = loadImage("atmospherebg2.png");
        atmosphereBackgrounds[2] = loadImage("atmospherebg3.png");
        snowBackgrounds = new Image[4];
        snowBackgrounds[0] = loadImage("snowbg0.jpg");
        snowBackgrounds[1] = loadImage("snowbg1.jpg");
        snowBackgrounds[2] = loadImage("snowbg2.jpg");
        snowBackgrounds[3] = loadImage("snowbg3.jpg");
        greenBackgrounds = new Image[4];
        greenBackgrounds[0] = loadImage("greenbg0.jpg");
        greenBackgrounds[1] = loadImage("greenbg1.jpg");
        greenBackgrounds[2] = loadImage("greenbg2.jpg");
        greenBackgrounds[3] = loadImage("greenbg3.jpg");
        fontImage = loadImage("font.png");
        playerFrames = new Image[4];
        for (int i = 0; i < playerFrames.length; i++)
        {
            // Names come from i + 1, so slot 0 is player (1).png and slot 3 is player (4).png.
            playerFrames[i] = loadImage("/player/player (" + (i + 1) + ").png");
        }
        pauseButton = loadImage("pausebtn.png");
        // A new GameState starts at zero position with scale 1.0f and replaces any earlier one
        // each time this method runs.
        gameState = new GameState();
        // Only the arrays are created here; their ten sprite slots stay null.
        coinSpritesA = new Sprite[5];
        coinSpritesB = new Sprite[5];
        /* Load sound */
        try
        {
            // The players are only created, not started. An IOException or MediaException is
            // ignored, so a failed creation leaves that slot, and slot 1 if slot 0 failed, null.
            musicPlayers = new Player[2];
            musicPlayers[0] = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/bg.mid"), "audio/midi");
            musicPlayers[1] = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/go.mid"), "audio/midi");
        }
        catch (IOException iOException)
        {
        }
        catch (MediaException mediaException)
        {
        }
    }//end of loadAssets()

    public final void playMusic(int index)
    {
        /* This function plays the music*/
        try
        {
            // With sound off, the call changes nothing, even for a player that is already running.
            if (soundEnabled)
            {
                // A player left in PREFETCHED is rebuilt before any start. For example, after
                // stopMusic, player 0 is PREFETCHED, so playMusic(0) replaces it and the tune
                // plays from its beginning rather than resuming.
                if (musicPlayers[0] != null)
                {
                    if (musicPlayers[0].getState() == Player.PREFETCHED)
                    {
                        // Deallocate then close releases the old player first; a closed player
                        // cannot start again, so a new one is created from the same MIDI file.
                        musicPlayers[0].deallocate();
                        musicPlayers[0].close();
                        musicPlayers[0] = Manager.createPlayer(getClass().getResourceAsStream("/sound/bg.mid"), "audio/midi");
                    }
                }
                if (musicPlayers[1] != null)
                {
                    if (musicPlayers[1].getState() == Player.PREFETCHED)
                    {
                        musicPlayers[1].deallocate();
                        musicPlayers[1].close();
                        musicPlayers[1] = Manager.createPlayer(getClass().getResourceAsStream("/sound/go.mid"), "audio/midi");
                    }
                }
                // Only a player that is not already STARTED gets started, so repeated calls while
                // music plays do not restart it.
                if(musicPlayers[index].getState()!=Player.STARTED)
                {
                    musicPlayers[index].start();
                    System.out.println("********** start ********** ");
                }
            }
        }
        catch (MediaException ex)
        {
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }//end of playMusic(int)

    public final void stopMusic()
    {
        /* This function stops the music*/
        try
        {
            System.out.println("--------- stop sound ----------");
            // A started player that is stopped returns to PREFETCHED, which makes the next
            // playMusic rebuild it.
            musicPlayers[0].stop();
            musicPlayers[1].stop();
        }
        catch (MediaException e) {
        }
    }//end of stopMusic()

    /**
     * For example, "font.png" becomes "/font.png", while "/buttons/backbtn.png" is kept as is; an
     * unreadable image yields null instead of an IOException.
     */
    public static Image loadImage(String resPath)
    {
        /* This function creates an Image with a resource path provided as an input parameter*/
        try
        {
            if (resPath.charAt(0) != '/')
            {
                resPath = "/" + resPath;
            }
            return Image.createImage(resPath);
        }
        catch (IOException ex)
        {
            return null;
        }
    }//end of loadImage(String)


    /**
     * Frame i starts at width*i/9 and is width/9 wide, with the multiply done before the divide.
     * For a 270-pixel strip, frame 2 covers x 60 to 89. If the width is not divisible by 9, the
     * rightmost leftover pixels go unused.
     */
    final void loadSpeedometerFrames(){ // Method to load Frames for speedometer
        speedometerFrames = new Image[9]; // 9 images are loaded from speedmeterkata.png
        Image img = loadImage("speedmeterkata.png");
        for( int i=0; i<speedometerFrames.length; i++){
            speedometerFrames[i] = Image.createImage(img, img.getWidth()*i/speedometerFrames.length,
                    0, img.getWidth()/speedometerFrames.length, img.getHeight(), Sprite.TRANS_NONE);
        }
    } // end of loadSpeedometerFrames Method

    /**
     * Same cut into 8 frames; a 160-pixel strip gives 20-pixel frames starting at 0, 20, 40 and so
     * on.
     */
    final void loadCoinFrames(){ // Method to load Frames for coin
        coinFrames = new Image[8]; // 8 images are loaded from coin.png
        Image img = loadImage("coin.png");
        for( int i=0; i<coinFrames.length; i++){
            coinFrames[i] = Image.createImage(img, img.getWidth()*i/coinFrames.length,
                    0, img.getWidth()/coinFrames.length, img.getHeight(), Sprite.TRANS_NONE);
        }
    } // end of loadCoinFrames Method

    /**
     * Same cut into 7 frames; any width remainder after width/7 is dropped at the right edge.
     */
    final void loadAccidentFrames(){ // Method to load Frames for Accident
        accidentFrames = new Image[7]; // 7 images are loaded from accident.png
        Image img = loadImage("accident.png");
        for( int i=0; i<accidentFrames.length; i++){
            accidentFrames[i] = Image.createImage(img, img.getWidth()*i/accidentFrames.length,
                    0, img.getWidth()/accidentFrames.length, img.getHeight(), Sprite.TRANS_NONE);
        }
    } // end of loadAccidentFrames Method

    /**
     * Same cut into 4 frames of width/4 from coffin_strip.png.
     */
    final void loadCoffinFrames(){ // Method to load Frames for Coffin
        coffinFrames = new Image[4]; // 4 images are loaded from coffin_strip.png
        Image img = loadImage("coffin_strip.png");
        for( int i=0; i<coffinFrames.length; i++){
            coffinFrames[i] = Image.createImage(img, img.getWidth()*i/coffinFrames.length,
                    0, img.getWidth()/coffinFrames.length, img.getHeight(), Sprite.TRANS_NONE);
        }
    } // end of loadCoffinFrames Method

    /**
     * Same cut into 4 frames from scary_crow_strip.png; crowFrames stays null until this method
     * runs.
     */
    final void loadCrowFrames(){ // Method to load Frames for Crow
        crowFrames = new Image[4]; // 4 images are loaded from scary_crow_strip.png
        Image img = loadImage("scary_crow_strip.png");
        for( int i=0; i<crowFrames.length; i++){
            crowFrames[i] = Image.createImage(img, img.getWidth()*i/crowFrames.length,
                    0, img.getWidth()/crowFrames.length, img.getHeight(), Sprite.TRANS_NONE);
        }
    } // end of loadCrowFrames Method
}//end of class GameAssets
