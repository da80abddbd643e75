package com.garlevel.privomex;

import app.privomex.core.BusPolygonShape;
import app.privomex.core.CarPolygonShape;
import app.privomex.core.SignPolygonShape;
import app.privomex.core.TruckPolygonShape;
import animation.Animation;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RaceObject {
	private int type, scale;
	private int lane;

	private static TruckPolygonShape sprite4;
	private static CarPolygonShape sprite7;
	private static SignPolygonShape sprite8;
	private static BusPolygonShape sprite9;

	private Animation game;

	public RaceObject(int type, int scale, int lane) {
		this.type = type;
		this.scale = scale;
		this.lane = lane;
	}

	public static void initSprites() {
		sprite4 = new TruckPolygonShape();
		sprite7 = new CarPolygonShape();
		sprite8 = new SignPolygonShape();
		sprite9 = new BusPolygonShape();
	}

	public final void setGame(Animation gameContext) {
		game = gameContext;
	}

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
			img = GameResources.frameSet5[frameIdx];
			break;
		case 6:
			img = GameResources.frameSet6[frameIdx];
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

	public final void drawSprite(int x, int y, int row, int col, int frameIdx,
			int totalFrames, Graphics g, boolean flip, int clip) {
		int frame = (row * col + frameIdx);
		if (type == 7) {
			sprite7.drawScaled(g, GameResources.screenWidth >> 1, y, frame,
					totalFrames, false, clip);
			return;
		}
		if (type == 4) {
			sprite4.drawScaled(g, x, y, frame, totalFrames, flip, clip);
			return;
		}
		if (type == 8) {
			sprite8.drawScaled(g, x, y, frame, totalFrames, !flip, clip);
			return;
		}
		if (type == 9) {
			sprite9.drawScaled(g, x, y, frame, totalFrames, !flip, clip);
			return;
		}
		drawImage(g, x, y, (frame * scale) / totalFrames);
	}

	// Size of the first module of the game's current frame
	private int segmentX() {
		int segIdx = game.data.endX[game.getFrameIndex()][0];
		int startIdx = game.data.startX[segIdx][0];
		return game.data.steps[startIdx];
	}

	private int segmentY() {
		int segIdx = game.data.endX[game.getFrameIndex()][0];
		int startIdx = game.data.startX[segIdx][0];
		return game.data.values[startIdx];
	}

	public final Point getSize(int row, int col, int frameIdx, int totalFrames) {
		if (game != null) {
			return new Point(segmentX(), segmentY());
		}
		int frame = ((col * row + frameIdx) * scale) / totalFrames;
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
			return new Point(sprite4.getWidth(), sprite4.getHeight());
		case 5:
			img = GameResources.frameSet5[frame];
			break;
		case 6:
			img = GameResources.frameSet6[frame];
			break;
		case 7:
			return new Point(sprite7.getWidth(), sprite7.getHeight());
		case 8:
			return new Point(sprite8.getWidth(), sprite8.getHeight());
		case 9:
			return new Point(sprite9.getWidth(), sprite9.getHeight());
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

	public final Point getLastFrameSize() {
		if (game != null) {
			return new Point(segmentX(), segmentY());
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
			return new Point(sprite4.getWidth(), sprite4.getHeight());
		case 5:
			img = GameResources.frameSet5[GameResources.frameSet5.length - 1];
			break;
		case 6:
			img = GameResources.frameSet6[GameResources.frameSet6.length - 1];
			break;
		case 7:
			return new Point(sprite7.getWidth(), sprite7.getHeight());
		case 8:
			return new Point(sprite8.getWidth(), sprite8.getHeight());
		case 9:
			return new Point(sprite9.getWidth(), sprite9.getHeight());
		case 11:
			return new Point(GameResources.coinImage.getImage().getWidth(),
					GameResources.coinImage.getImage().getHeight());
		case 12:
			return new Point(GameResources.bossImage.getImage().getWidth(),
					GameResources.bossImage.getImage().getHeight());
		}
		return new Point(img.getWidth(), img.getHeight());
	}

	public final int getLane() {
		return lane;
	}

	public final int getScale() {
		return scale;
	}
}
