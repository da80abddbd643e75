/*
 * Draws the speed dial, a five-digit distance readout and the NOS charge bar. initMeter loads the
 * dial image and digit font and derives every HUD position from the dial's size, so it must run
 * before drawSpeedMeter; releaseMeter frees both. The displayed speed moves toward the target one
 * step per call, and the NOS bar fill moves one pixel per call.
 */
package com.garlevel.privomex;

import gfx.ResourceLoader;
import gfx.TextFont;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpeedMeter {
	private static TextFont speedFont;
	private static boolean needleVisible = true;
	private int displayedSpeed;
	private int arcWidth;
	private static StringBuffer scoreBuffer = new StringBuffer();
	private static int barFill = 0;
	private static Image meterImage;
	private static int scoreX;
	private static int scoreY;

	public static void initMeter() {
		GameResources.speedMeterImage.load();
		speedFont = new TextFont(
				ResourceLoader.load("/360x640images/numbers.GT"), "1234567890", true);
		meterImage = GameResources.speedMeterImage.getImage();
		// The NOS button is centred under the dial, 10 pixels below it, and the bar sits directly
		// under the button, centred the same way.
		GameResources.nosX = (meterImage.getWidth() >> 1) + GameResources.meterX
				- (GameResources.nosButtonImage.getImage().getWidth() >> 1);
		GameResources.nosY = GameResources.meterY + meterImage.getHeight() + 10;
		GameResources.barX = (meterImage.getWidth() >> 1) + GameResources.meterX
				- (GameResources.barWidth >> 1);
		GameResources.barY = GameResources.nosY + GameResources.nosButtonImage.getImage().getHeight();
		scoreX = GameResources.meterX + (meterImage.getWidth() >> 1)
				- ((speedFont.getCharWidth('0') * 5) >> 1);
		scoreY = GameResources.meterY + (meterImage.getHeight() >> 1)
				- (speedFont.getHeight() >> 1);
	}

	public static void releaseMeter() {
		speedFont.getSheet().unload();
		speedFont = null;
		GameResources.speedMeterImage.clear();
		meterImage = null;
	}

	public final void drawSpeedMeter(Graphics g, int speed, long dist, int turboCharge) {
		// A stationary car in state 0 during the race scene still shows a speed of 10.
		if (speed == 0 && GameResources.playerCar.getState() == 0
				&& MainCanvas.getInstance().getState() == MainCanvas.RACE_GAME_SCENE) {
			speed = 10;
		}
		if (MainCanvas.getInstance().getState() == MainCanvas.RACE_GAME_SCENE) {
			if (displayedSpeed < speed) {
				displayedSpeed++;
			} else if (displayedSpeed > speed) {
				displayedSpeed--;
			}
		} else if (displayedSpeed > 0) {
			// Outside the race scene the displayed speed falls by 5 per call down to 0.
			displayedSpeed = Math.max(0, displayedSpeed - 5);
		}
		if (needleVisible) {
			int meterX = GameResources.meterX;
			int meterY = GameResources.meterY;
			int overSpeed = displayedSpeed - 70;
			arcWidth = meterImage.getWidth() - 1;
			// 266 degrees span the 0 to 100 scale. Speed 70 sweeps -186, the whole first arc from
			// 222. Speeds above 70 fill a second arc from 36 that spans -79 for the remaining 30,
			// so 85 gives -39.
			int speedSweep = (displayedSpeed * -266) / 100;
			if (overSpeed > 0) {
				g.setColor(12807);
				g.fillArc(meterX, meterY, arcWidth - 2,
						meterImage.getHeight() - 2, 222, -186);
				g.setColor(65280);
				g.fillArc(meterX, meterY, arcWidth - 2,
						meterImage.getHeight() - 2, 222, -186);
				int overSpeedSweep = (overSpeed * -266) / 100;
				g.setColor(4456456);
				g.fillArc(meterX, meterY, arcWidth - 2,
						meterImage.getHeight() - 2, 36, -79);
				g.setColor(16711680);
				g.fillArc(meterX, meterY, arcWidth - 2,
						meterImage.getHeight() - 2, 36, overSpeedSweep);
			} else {
				g.setColor(4456456);
				g.fillArc(meterX, meterY, arcWidth - 2,
						meterImage.getHeight() - 2, 36, -79);
				g.setColor(12807);
				g.fillArc(meterX, meterY, arcWidth - 2,
						meterImage.getHeight() - 2, 222, -186);
				g.setColor(65280);
				g.fillArc(meterX, meterY, arcWidth - 2,
						meterImage.getHeight() - 2, 222, speedSweep);
			}
			g.drawImage(meterImage, meterX, meterY, Graphics.TOP | Graphics.LEFT);
			long score = dist;
			int digitCount = 5;
			scoreBuffer.delete(0, scoreBuffer.length());
			// Zero-pads the distance to five digits, so 42 becomes 00042; longer values are drawn
			// in full.
			scoreBuffer.append(new StringBuffer().append("").append(score).toString());
			while (scoreBuffer.length() < digitCount) {
				scoreBuffer.insert(0, '0');
			}
			String scoreStr = scoreBuffer.toString();
			g.setColor(0);
			g.fillRect(scoreX, scoreY, speedFont.getCharWidth('0') * 5,
					speedFont.getHeight());
			speedFont.drawString(g, scoreStr, scoreX, scoreY,
					Graphics.TOP | Graphics.LEFT);
			if (turboCharge > 0) {
				g.drawImage(GameResources.nosButtonImage.getImage(),
						GameResources.nosX, GameResources.nosY, Graphics.TOP | Graphics.LEFT);
				int nosAmount = turboCharge;
				// Three charges fill the bar: with barWidth 48 each charge is worth 16 pixels.
				// barFill is only updated while turboCharge is positive and keeps its value
				// otherwise.
				if (GameResources.barWidth / 3 * nosAmount < barFill) {
					barFill--;
				} else if (GameResources.barWidth / 3 * nosAmount > barFill) {
					barFill++;
				}
				g.setColor(0);
				// As initMeter sets barY, this y equals barY - 1, which frames the bar with a
				// one-pixel border.
				g.fillRect(GameResources.barX - 1,
						GameResources.nosY + GameResources.nosButtonImage.getImage().getHeight() - 1,
						GameResources.barWidth + 2, GameResources.barHeight + 2);
				g.setColor(701691);
				g.fillRect(GameResources.barX, GameResources.barY, barFill,
						GameResources.barHeight);
			}
		}
	}
}
