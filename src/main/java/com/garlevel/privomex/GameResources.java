/*
 * Central static store of screen geometry, frame timing, image descriptors, track paths, race
 * object kinds and menu strings that the rest of the game reads and writes directly. The numeric
 * layout is given in 360x640 coordinates, and rescale() converts it to the real screen once
 * screenWidth and screenHeight are set: it rewrites the values in place, shifts every track path,
 * and then asks PolicePursuit to rescale. The static block runs when the class is first used. It
 * creates the ImageResource descriptors, empty frame arrays, the player RaceScreen and the track
 * paths. Images are then fetched through the descriptors, as SpeedMeter does with load(),
 * getImage() and clear().
 */
package com.garlevel.privomex;

import app.pursuit.PolicePursuit;
import com.garlevel.util.GfxUtil;
import com.garlevel.util.ImageResource;
import gfx.TextFont;
import javax.microedition.lcdui.Image;

public final class GameResources {
	private static int framesPerSecond = 12;
	/**
	 * Milliseconds per frame, 1000/12 = 83 at class start; rescale() lowers it to 1000/17 = 58 on
	 * tall screens.
	 */
	public static int frameDelay = 1000 / framesPerSecond;
	public static int screenHeight;
	public static int screenWidth;
	/**
	 * Ten horizontal and ten vertical reference positions, each scaled by rescale(); positionCount
	 * below is taken from yPositions and also sizes roadEdgeImages.
	 */
	public static int[] xPositions = {106, 98, 89, 79, 69, 56, 42, 28, 14, 7};
	public static int[] yPositions = {-17, 38, 98, 165, 238, 321, 414, 513, 621, 675};
	public static final int positionCount = yPositions.length;

	public static ImageResource roadBackground;
	public static Image logoImage;
	public static ImageResource splashScreen;
	public static ImageResource pauseScreen;
	public static ImageResource bossImage;
	public static ImageResource challengeIcon0;
	public static ImageResource challengeIcon1;
	public static ImageResource challengeIcon2;
	public static ImageResource arrowImage;
	public static ImageResource ladyImage;
	public static ImageResource coinImage;
	public static final ImageResource facebookLikeImage;
	public static final ImageResource cancelButton;
	public static final ImageResource fbLikeButton;
	public static final ImageResource cancelSelectionButton;
	public static final ImageResource languageImageA;
	public static final ImageResource languageImageB;
	public static final ImageResource languageImageC;
	public static final ImageResource languageImageD;
	public static Image splashImage;
	public static RaceScreen playerCar;

	public static Image[] roadEdgeImages;
	public static Image[] treeFrames;
	public static Image[] frameSet1;
	public static Image[] frameSet2;
	public static Image[] frameSet3;
	public static Image[] nosFrames;

	public static ImageResource nosButtonImage;
	public static ImageResource speedMeterImage;

	public static final ObstacleLayer layoutDefault;
	public static final TrackPath leftVergePath;
	public static final TrackPath leftRoadsidePath;
	public static final TrackPath rightVergePath;
	public static final TrackPath rightRoadsidePath;
	public static final TrackPath rightLanePath;
	public static final TrackPath middleLanePath;
	public static final TrackPath leftLanePath;

	/**
	 * Each row is an x,y pair: rescale() scales index 0 by the horizontal percentage and index 1
	 * by the vertical one.
	 */
	public static int[][] laneOffsets = {{159, 0}, {131, -1}};
	public static TrackPath currentLayout;
	public static TrackPath nextLayout;

	/**
	 * The arguments are the type code that RaceObject switches on, the size of that type's frame
	 * set, and the hit kind. Types 1 to 3 use 10 frames, 6 uses 9 to match treeFrames, and 5 uses
	 * 5 to match nosFrames. The value is -1 for the polygon types 4, 7, 8 and 9 and for the boss
	 * type 12.
	 */
	public static final RaceObject itemType6 = new RaceObject(6, 9, 2);
	public static final RaceObject itemType1 = new RaceObject(1, 10, 1);
	public static final RaceObject itemType2 = new RaceObject(2, 10, 1);
	public static final RaceObject itemType3 = new RaceObject(3, 10, 1);
	public static final RaceObject itemType5 = new RaceObject(5, 5, 3);
	public static final RaceObject itemType10 = new RaceObject(10, 9, 3);
	public static final RaceObject itemType11 = new RaceObject(11, 9, 3);
	public static final RaceObject itemType4 = new RaceObject(4, -1, 2);
	public static final RaceObject itemType7 = new RaceObject(7, -1, 2);
	public static final RaceObject itemType8 = new RaceObject(8, -1, 2);
	public static final RaceObject itemType9 = new RaceObject(9, -1, 2);
	public static final RaceObject itemType12 = new RaceObject(12, -1, 3);

	public static int laneLeft = 68;
	public static int laneRight = 292;
	public static int carMaxX;
	public static int bottomY = 430;
	public static int speedStep = 5;
	public static int steerStep = 15;
	public static TextFont speedFont;
	public static TextFont scoreFont;

	/**
	 * Both entries of each edge array are x positions, so rescale() scales them by the horizontal
	 * percentage only.
	 */
	public static int[] roadLeftEdgeX = {118, 42};
	public static int[] roadRightEdgeX = {214, 316};

	private static int hudHeight = 140;
	public static int hudY = 290;
	private static int hudMargin = 100;

	/**
	 * One row per menu entry; a row with two strings holds the two labels of a toggle such as
	 * sound.
	 */
	public static String[][] mainMenuItems = {{"Play"}, {"Challenges"}, {"Sound On", "Sound Off"}, {"Credit"}, {"Help"}, {"Exit"}};
	public static String[][] gameOverTexts = {{"GAME OVER "}, {"Distance covered"}, {" KM"}, {"Best Score"}, {"5000"}};
	public static String[][] pauseMenuItems = {{"Resume"}, {"Sound: On", "Sound: Off"}, {"Menu"}};
	public static String[][] pauseMenuWithChallenges = {{"Resume"}, {"Sound: On", "Sound: Off"}, {"Challenges"}, {"Menu"}};
	public static String helpTitle;
	public static String helpText;
	public static String aboutTitle;
	public static String aboutText;

	private static int hudOffsetA = 53;
	private static int hudOffsetB = 14;
	private static int hudOffsetC = 100;
	private static int hudOffsetD = 100;

	public static int meterX = 254;
	public static int meterY = 8;
	public static int barX = 279;
	public static int barY = 87;
	public static int barWidth = 48;
	public static int barHeight = 8;
	public static int nosX;
	public static int nosY;

	/**
	 * Values are overwritten in place, so a second call would scale the already scaled numbers
	 * again. screenWidth and screenHeight must be set before the call.
	 */
	public static void rescale() {
		// Screens at least 600 pixels tall run at 17 frames per second, which makes frameDelay 58
		// ms instead of 83.
		if (screenHeight >= 600) {
			framesPerSecond = 17;
			frameDelay = 1000 / framesPerSecond;
		}
		// Percentage difference from the 360x640 base, truncated toward zero: width 480 gives
		// (100*120)/360 = 33, height 800 gives 25, and width 320 gives -11.
		int offX = (100 * (screenWidth - 360)) / 360;
		int offY = (100 * (screenHeight - 640)) / 640;
		GfxUtil.applyPercentToAll(xPositions, offX);
		GfxUtil.applyPercentToAll(yPositions, offY);
		// The seven track paths and layoutDefault are shifted by both percentages, while single
		// values below each take one of them.
		layoutDefault.shift(offX, offY);
		leftLanePath.shift(offX, offY);
		middleLanePath.shift(offX, offY);
		rightLanePath.shift(offX, offY);
		leftVergePath.shift(offX, offY);
		leftRoadsidePath.shift(offX, offY);
		rightVergePath.shift(offX, offY);
		rightRoadsidePath.shift(offX, offY);
		hudY = GfxUtil.applyPercent(hudY, offY);
		hudMargin = GfxUtil.applyPercent(hudMargin, offY);
		laneOffsets[0][0] = GfxUtil.applyPercent(laneOffsets[0][0], offX);
		laneOffsets[0][1] = GfxUtil.applyPercent(laneOffsets[0][1], offY);
		laneOffsets[1][0] = GfxUtil.applyPercent(laneOffsets[1][0], offX);
		laneOffsets[1][1] = GfxUtil.applyPercent(laneOffsets[1][1], offY);
		roadLeftEdgeX[0] = GfxUtil.applyPercent(roadLeftEdgeX[0], offX);
		roadLeftEdgeX[1] = GfxUtil.applyPercent(roadLeftEdgeX[1], offX);
		roadRightEdgeX[0] = GfxUtil.applyPercent(roadRightEdgeX[0], offX);
		roadRightEdgeX[1] = GfxUtil.applyPercent(roadRightEdgeX[1], offX);
		laneLeft = GfxUtil.applyPercent(laneLeft, offX);
		laneRight = GfxUtil.applyPercent(laneRight, offX);
		bottomY = GfxUtil.applyPercent(bottomY, offY);
		hudHeight = GfxUtil.applyPercent(hudHeight, offY);
		hudOffsetC = GfxUtil.applyPercent(hudOffsetC, offX);
		hudOffsetD = GfxUtil.applyPercent(hudOffsetD, offY);
		meterX = GfxUtil.applyPercent(meterX, offX);
		meterY = GfxUtil.applyPercent(meterY, offY);
		barX = GfxUtil.applyPercent(barX, offX);
		barY = GfxUtil.applyPercent(barY, offX);
		hudOffsetA = GfxUtil.applyPercent(hudOffsetA, offX);
		hudOffsetB = GfxUtil.applyPercent(hudOffsetB, offX);
		steerStep = GfxUtil.applyPercent(steerStep, offX);
		barWidth = GfxUtil.applyPercent(barWidth, offX);
		barHeight = GfxUtil.applyPercent(barHeight, offY);
		GfxUtil.applyPercent(27, offX);
		// PolicePursuit is rescaled last, after every value in this class has been converted.
		PolicePursuit.rescaleLayout();
	}

	static {
		(new String[1][])[0] = new String[]{"Menu"};
		// Only the name and mode byte are stored here. Callers fetch the image later, following
		// the load() then getImage() pattern that SpeedMeter uses, and release it with clear().
		roadBackground = new ImageResource("360x640images/roadBG", (byte) 3);
		splashScreen = new ImageResource("360x640images/splash", (byte) 3);
		pauseScreen = new ImageResource("360x640images/pause", (byte) 3);
		bossImage = new ImageResource("boss", (byte) 0);
		challengeIcon0 = new ImageResource("Challenges_0", (byte) 3);
		challengeIcon1 = new ImageResource("Challenges_1", (byte) 3);
		challengeIcon2 = new ImageResource("Challenges_2", (byte) 3);
		arrowImage = new ImageResource("arrow_01", (byte) 3);
		ladyImage = new ImageResource("lady", (byte) 3);
		coinImage = new ImageResource("360x640images/coin/M_5", (byte) 3);
		facebookLikeImage = new ImageResource("APPON_Facbook_like", (byte) 3);
		cancelButton = new ImageResource("cancel", (byte) 3);
		fbLikeButton = new ImageResource("Fb_like", (byte) 3);
		cancelSelectionButton = new ImageResource("cancel_slection", (byte) 3);
		playerCar = new RaceScreen();
		// The frame arrays start empty, with sizes that match the RaceObject frame counts: 10 per
		// frame set, 9 tree frames and 5 NOS frames. roadEdgeImages gets one slot per reference
		// position.
		roadEdgeImages = new Image[positionCount];
		treeFrames = new Image[9];
		frameSet1 = new Image[10];
		frameSet2 = new Image[10];
		frameSet3 = new Image[10];
		nosFrames = new Image[5];
		nosButtonImage = new ImageResource("360x640images/nos/nos_button", (byte) 3);
		speedMeterImage = new ImageResource("360x640images/speed_meter", (byte) 3);
		// These numbers are in 360x640 coordinates and are shifted to the real screen by
		// rescale().
		layoutDefault = new ObstacleLayer(2, 180, 0, 200, 641);
		leftVergePath = new TrackPath(0, 79, 0, 0, 350);
		leftRoadsidePath = new TrackPath(0, 50, 0, 0, 300);
		rightVergePath = new TrackPath(4, 273, 0, 390, 641);
		rightRoadsidePath = new TrackPath(4, 285, 0, 360, 377);
		rightLanePath = new TrackPath(1, 219, 0, 272, 641);
		middleLanePath = new TrackPath(2, 180, 0, 185, 641);
		leftLanePath = new TrackPath(3, 138, 0, 84, 641);
		languageImageA = new ImageResource("language_a", (byte) 3);
		languageImageB = new ImageResource("language_b", (byte) 3);
		languageImageC = new ImageResource("language_c", (byte) 3);
		languageImageD = new ImageResource("language_d", (byte) 3);
	}
}
