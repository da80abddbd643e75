/*
 * Describes one kind of race object and draws or measures it. drawSprite sends the truck, car,
 * sign and bus types to shared static polygon shapes. Every other type goes to drawImage, which
 * picks a bitmap from the GameResources frame sets. getSize and getLastFrameSize repeat the same
 * type switch to report dimensions. initSprites must run before any polygon type is drawn or
 * measured, because the shapes are static and start null. When an Animation is set, it overrides
 * the size reported by both size methods.
 */
package com.garlevel.privomex;

import app.privomex.core.BusPolygonShape;
import app.privomex.core.CarPolygonShape;
import app.privomex.core.SignPolygonShape;
import app.privomex.core.TruckPolygonShape;
import animation.Animation;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RaceObject {
	private int type, frameCount;
	private int hitKind;

	private static TruckPolygonShape truckShape;
	private static CarPolygonShape carShape;
	private static SignPolygonShape signShape;
	private static BusPolygonShape busShape;

	private Animation animation;

	public RaceObject(int type, int frameCount, int hitKind) {
		this.type = type;
		this.frameCount = frameCount;
		this.hitKind = hitKind;
	}

	public static void initSprites() {
		truckShape = new TruckPolygonShape();
		carShape = new CarPolygonShape();
		signShape = new SignPolygonShape();
		busShape = new BusPolygonShape();
	}

	public final void setAnimation(Animation animation) {
		this.animation = animation;
	}

	/**
	 * Centres the image on (x, y) by moving the top-left corner back by half the image size; MIDP
	 * treats anchor 0 as TOP|LEFT. Types with no case here, such as 4 or 10, draw nothing.
	 */
	public final void drawImage(javax.microedition.lcdui.Graphics g, int x, int y, int frameIdx) {
		Image img = null;
		switch (type) {
		case 1:
			img = GameResources.frameSet1[frameIdx];
			break;
		case 2:
			img = GameResources.frameSet2[frameIdx];
			break;
		case 3:
			img = GameResources.frameSet3[frameIdx];
			break;
		case 5:
			img = GameResources.nosFrames[frameIdx];
			break;
		case 6:
			img = GameResources.treeFrames[frameIdx];
			break;
		case 11:
			img = GameResources.coinImage.getImage();
			break;
		case 12:
			img = GameResources.bossImage.getImage();
			break;
		default:
			break;
		}
		if (img != null) {
			g.drawImage(img, x - (img.getWidth() >> 1),
					y - (img.getHeight() >> 1), 0);
		}
	}

	/**
	 * frame = row*col + frameIdx is the step out of totalFrames, and polygon types receive it
	 * unchanged. Bitmap types scale it to their own frame count: with frameCount 10 and
	 * totalFrames 40, frame 25 gives 250/40 = 6. The index stays below frameCount while frame is
	 * below totalFrames.
	 */
	public final void drawSprite(int x, int y, int row, int col, int frameIdx,
			int totalFrames, Graphics g, boolean flip, int clip) {
		int frame = (row * col + frameIdx);
		// The car type ignores x and flip and is always centred horizontally on the screen.
		if (type == 7) {
			carShape.drawScaled(g, GameResources.screenWidth >> 1, y, frame,
					totalFrames, false, clip);
			return;
		}
		if (type == 4) {
			truckShape.drawScaled(g, x, y, frame, totalFrames, flip, clip);
			return;
		}
		// The sign and bus shapes receive the inverted flip flag, unlike the truck.
		if (type == 8) {
			signShape.drawScaled(g, x, y, frame, totalFrames, !flip, clip);
			return;
		}
		if (type == 9) {
			busShape.drawScaled(g, x, y, frame, totalFrames, !flip, clip);
			return;
		}
		drawImage(g, x, y, (frame * frameCount) / totalFrames);
	}

	// Size of the first module of the animation's current frame
	private int moduleWidth() {
		// The first part of the current frame gives a module index, which selects the width.
		int partIdx = animation.sheet.frames[animation.getFrameIndex()][0];
		int moduleIdx = animation.sheet.frameModules[partIdx][0];
		return animation.sheet.moduleWidths[moduleIdx];
	}

	/**
	 * Follows the same lookup chain as moduleWidth but reads the height table.
	 */
	private int moduleHeight() {
		int partIdx = animation.sheet.frames[animation.getFrameIndex()][0];
		int moduleIdx = animation.sheet.frameModules[partIdx][0];
		return animation.sheet.moduleHeights[moduleIdx];
	}

	/**
	 * Uses the same frame mapping as drawSprite, so the size matches the image drawn for the same
	 * arguments. Type 1 reports half of its image width with the full height.
	 */
	public final Point getSize(int row, int col, int frameIdx, int totalFrames) {
		if (animation != null) {
			return new Point(moduleWidth(), moduleHeight());
		}
		int frame = ((col * row + frameIdx) * frameCount) / totalFrames;
		Image img = null;
		switch (type) {
		case 1:
			img = GameResources.frameSet1[frame];
			return new Point(img.getWidth() >> 1, img.getHeight());
		case 2:
			img = GameResources.frameSet2[frame];
			break;
		case 3:
			img = GameResources.frameSet3[frame];
			break;
		case 4:
			return new Point(truckShape.getWidth(), truckShape.getHeight());
		case 5:
			img = GameResources.nosFrames[frame];
			break;
		case 6:
			img = GameResources.treeFrames[frame];
			break;
		case 7:
			return new Point(carShape.getWidth(), carShape.getHeight());
		case 8:
			return new Point(signShape.getWidth(), signShape.getHeight());
		case 9:
			return new Point(busShape.getWidth(), busShape.getHeight());
		case 11:
			img = GameResources.coinImage.getImage();
			break;
		case 12:
			img = GameResources.bossImage.getImage();
			break;
		}
		return new Point(img.getWidth(), img.getHeight());
	}

	public final int getType() {
		return type;
	}

	/**
	 * Bitmap types measure the last image of their frame set; single-image and polygon types
	 * return their fixed size.
	 */
	public final Point getLastFrameSize() {
		if (animation != null) {
			return new Point(moduleWidth(), moduleHeight());
		}
		Image img = null;
		switch (type) {
		case 1:
			img = GameResources.frameSet1[GameResources.frameSet1.length - 1];
			break;
		case 2:
			img = GameResources.frameSet2[GameResources.frameSet2.length - 1];
			break;
		case 3:
			img = GameResources.frameSet3[GameResources.frameSet3.length - 1];
			break;
		case 4:
			return new Point(truckShape.getWidth(), truckShape.getHeight());
		case 5:
			img = GameResources.nosFrames[GameResources.nosFrames.length - 1];
			break;
		case 6:
			img = GameResources.treeFrames[GameResources.treeFrames.length - 1];
			break;
		case 7:
			return new Point(carShape.getWidth(), carShape.getHeight());
		case 8:
			return new Point(signShape.getWidth(), signShape.getHeight());
		case 9:
			return new Point(busShape.getWidth(), busShape.getHeight());
		case 11:
			return new Point(GameResources.coinImage.getImage().getWidth(),
					GameResources.coinImage.getImage().getHeight());
		case 12:
			return new Point(GameResources.bossImage.getImage().getWidth(),
					GameResources.bossImage.getImage().getHeight());
		}
		return new Point(img.getWidth(), img.getHeight());
	}

	public final int getHitKind() {
		return hitKind;
	}

	public final int getFrameCount() {
		return frameCount;
	}
}
