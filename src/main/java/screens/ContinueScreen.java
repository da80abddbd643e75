/*
 * Displays a message as scrollable text inside a black, vertically centred box with yellow top and
 * bottom lines and the lady image at its lower right corner. setMessage sizes the box and the
 * text. Key presses and pointer presses or drags go to the text for scrolling, and they do nothing
 * until a message is set. Clicking button 1 resets the race scene, re-enables its HUD and returns
 * the canvas to the race state.
 */
package screens;

import com.garlevel.privomex.GameResources;
import com.garlevel.privomex.MainCanvas;
import com.garlevel.util.ScrollableText;

import menucallbacks.OptionListener;

import app.privomex.core.OverlayControl;

import javax.microedition.lcdui.Graphics;

public final class ContinueScreen extends OverlayControl implements OptionListener {
  private ScrollableText text;
  private int boxHeight;
  private int boxY;
  /**
   * Cap on the box height, three quarters of the screen height; it is static, so every constructor
   * call recomputes it.
   */
  private static int maxHeight;

  public ContinueScreen() {
    super(null, "continue");
    maxHeight = GameResources.screenHeight * 3 / 4;
    setListener(this);
  }

  public final void setMessage(String message) {
    // The view height passed here uses the box height left by any previous call; setViewHeight
    // below replaces it once the new height is known.
    this.text =
        new ScrollableText(
            message,
            GameResources.scoreFont,
            GameResources.screenWidth,
            this.boxHeight - 4,
            GameResources.pauseScreen.getImage(),
            4);
    // The box fits the text plus the lady image, capped at maxHeight. With a 320-pixel screen the
    // cap is 240, so 100 pixels of text and a 60-pixel image give 160, and boxY becomes (320 -
    // 160) >> 1 = 80 because subtraction binds before the shift.
    if (this.text.getContentHeight() + GameResources.ladyImage.getImage().getHeight()
        > maxHeight) this.boxHeight = maxHeight;
    else
      this.boxHeight =
          this.text.getContentHeight() + GameResources.ladyImage.getImage().getHeight();
    this.boxY = GameResources.screenHeight - this.boxHeight >> 1;
    this.text.setViewHeight(
        this.boxHeight
            - GameResources.ladyImage.getImage().getHeight()
            + GameResources.scoreFont.getHeight());
  }

  protected final void onContentKeyPressed(int keyCode, int gameAction) {
    if (this.text != null) this.text.scrollByKey(gameAction);
  }

  public final void onPointerDragged(int x, int y) {
    if (this.text != null) this.text.pointerDragged(x, y);
  }

  protected final void onContentPointerPressed(int x, int y) {
    if (this.text != null) this.text.pointerPressed(x, y);
  }

  protected final void paintContent(Graphics g) {
    g.setColor(0);
    g.fillRect(0, this.boxY, GameResources.screenWidth, this.boxHeight);
    g.setColor(16776960);
    g.drawLine(0, this.boxY, GameResources.screenWidth, this.boxY);
    g.drawLine(
        0, this.boxY + this.boxHeight, GameResources.screenWidth, this.boxY + this.boxHeight);

    // Drawn after the box fill so the image and text sit on top of it.
    g.drawImage(
        GameResources.ladyImage.getImage(),
        GameResources.screenWidth - GameResources.ladyImage.getImage().getWidth(),
        this.boxY + (this.boxHeight - GameResources.ladyImage.getImage().getHeight()),
        0);
    if (this.text != null) this.text.paint(g, 0, this.boxY + 2);
  }

  public final void onButtonHeld(int buttonId) {}

  /**
   * Only button 1 acts; the race is reset before the HUD is enabled and the state changes.
   */
  public final void onButtonClicked(int buttonId) {
    if (buttonId == 1) {
      MainCanvas.getInstance().raceScene.resetRace();
      MainCanvas.getInstance().raceScene.getHud().enabled = true;
      MainCanvas.getInstance().setState(MainCanvas.RACE_GAME_SCENE);
    }
  }

  public final void onButtonPressed(int buttonId) {}
}
