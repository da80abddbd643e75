/*
 * Draws a paged grid of level icons, three per row and nine per page over 24 levels, with arrows
 * to neighbouring pages. It launches an unlocked level by handing its index to the race HUD and
 * switching the canvas to loading. The number of unlocked levels is static and stored as a decimal
 * string in the "challange" record. loadAssets reads that count and unlockLevel raises it one
 * level at a time. Keys move the selection across rows and pages. Pointer presses repeat the paint
 * layout to hit-test arrows and cells, so the two layout computations must stay identical.
 */
package screens;

import com.garlevel.privomex.GameResources;
import com.garlevel.privomex.MainCanvas;
import com.garlevel.util.GfxUtil;

import gfx.TextFont;

import menucallbacks.OptionListener;

import app.privomex.core.OverlayControl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class LevelSelectScreen extends OverlayControl implements OptionListener {
  private TextFont font;
  private int levelCount;
  private int cursorY;
  private int offsetY;
  /**
   * Current page, kept between 0 and lastPage by the key handling and by the arrow hit tests.
   */
  private int page = 0;
  private int lastPage;
  private int levelsPerPage;
  /**
   * Absolute 0-based level index, not a position within the page; painting clamps it into the
   * current page.
   */
  private int selected = 0;
  /**
   * Levels with an index below this count are unlocked, so 1 means only the first level is
   * playable.
   */
  private static int unlockedCount = 1;
  private String title;
  /**
   * Vertical lift, in pixels, of the number drawn on unlocked icons; loadAssets rescales it.
   */
  private static int textOffset = 5;

  public LevelSelectScreen(String leftLabel, String rightLabel, String title) {
    super(leftLabel, rightLabel);
    this.font = GameResources.scoreFont;
    this.levelCount = 24;
    this.levelsPerPage = 9;
    // 24 / 9 = 2 in integer division, giving pages 0, 1 and 2; the last page holds only levels 18
    // to 23.
    this.lastPage = this.levelCount / this.levelsPerPage;
    this.title = title;
    setListener(this);
  }

  public static void unlockLevel(int level) {
    // The count advances only when the given level is the next locked one. With unlockedCount 3,
    // unlockLevel(3) makes it 4 and saves it, while unlockLevel(5) or a repeated unlockLevel(2)
    // changes nothing.
    if (level == unlockedCount) {
      unlockedCount = level + 1;
      GfxUtil.saveRecord("challange", (unlockedCount + "").getBytes());
    }
  }

  public static void loadAssets() {
    GameResources.challengeIcon0.load();
    GameResources.challengeIcon1.load();
    GameResources.challengeIcon2.load();
    GameResources.arrowImage.load();
    // Percentage difference from a 640-pixel-high screen: a 320-pixel screen gives 100 * -320 /
    // 640 = -50.
    int scalePercent = 100 * (GameResources.screenHeight - 640) / 640;
    textOffset = GfxUtil.applyPercent(textOffset, scalePercent);
    byte[] data;
    // A missing record keeps the current count; a record that is not a decimal number makes
    // parseInt throw NumberFormatException.
    if ((data = GfxUtil.loadRecord("challange")) != null) {
      unlockedCount = Integer.parseInt(new String(data));
    }
  }

  public static void unloadAssets() {
    GameResources.challengeIcon0.clear();
    GameResources.challengeIcon1.clear();
    GameResources.challengeIcon2.clear();
    GameResources.arrowImage.clear();
  }

  protected final void paintContent(Graphics g) {
    g.drawImage(GameResources.splashScreen.getImage(), 0, 0, 0);
    // The panel spans from the HUD line down to one font height above the bottom of the screen.
    int availableHeight = GameResources.screenHeight - GameResources.hudY - this.getFontHeight();
    this.offsetY = 0;
    this.cursorY = GameResources.hudY;
    g.setColor(0);
    g.fillRect(0, this.cursorY, GameResources.screenWidth, availableHeight);
    g.setColor(16776960);
    g.drawLine(0, this.cursorY, GameResources.screenWidth, this.cursorY);
    g.drawLine(
        0, this.cursorY + availableHeight, GameResources.screenWidth, this.cursorY + availableHeight);
    // Splits the height left after the title, three 8-pixel gaps and three icon rows into two
    // equal row gaps.
    int cellSpacingY =
        (availableHeight
                - GameResources.speedFont.getHeight()
                - 3 * 8
                - 3 * GameResources.challengeIcon0.getImage().getHeight())
            / 2;
    int gridWidth = GameResources.challengeIcon1.getImage().getWidth() * 3 + 5 * 4;
    // Centres a grid of three icons plus 20 pixels. Icons 40 wide on a 240-pixel screen give
    // gridWidth 140 and startX 50, so columns fall at 50, 100 and 150.
    int startX = GameResources.screenWidth - gridWidth >> 1;
    int currentX = startX;
    int startIndex = this.page * this.levelsPerPage;
    int endIndex = startIndex + this.levelsPerPage;
    if (endIndex > this.levelCount) endIndex = this.levelCount;
    // Key moves can leave selected outside this page, for example at 24 or more after moving down
    // on the last page; these clamps pull it back before drawing.
    if (this.selected < startIndex) this.selected = startIndex;
    if (this.selected >= endIndex) this.selected = endIndex - 1;
    if (this.page <= this.lastPage) {
      this.offsetY += 8;
      this.cursorY += 8;
      // The right arrow appears only when levels follow this page and is centred in the right
      // margin. The left arrow is the same image mirrored, centred in the left margin, and appears
      // only after the first page.
      if (endIndex < this.levelCount) {
        g.drawImage(
            GameResources.arrowImage.getImage(),
            GameResources.screenWidth
                - startX
                + (startX - GameResources.arrowImage.getImage().getWidth() >> 1),
            GameResources.hudY
                + (availableHeight - GameResources.arrowImage.getImage().getHeight() >> 1),
            0);
      }
      if (this.page > 0) {
        g.drawRegion(
            GameResources.arrowImage.getImage(),
            0,
            0,
            GameResources.arrowImage.getImage().getWidth(),
            GameResources.arrowImage.getImage().getHeight(),
            Sprite.TRANS_MIRROR,
            startX - GameResources.arrowImage.getImage().getWidth() >> 1,
            GameResources.hudY
                + (availableHeight - GameResources.arrowImage.getImage().getHeight() >> 1),
            0);
      }
      GameResources.speedFont.setStyle(0);
      GameResources.speedFont.drawString(
          g, this.title, GameResources.screenWidth >> 1, this.cursorY, Graphics.TOP | Graphics.HCENTER);
      this.cursorY = this.cursorY + 8 + GameResources.speedFont.getHeight();
      for (int i = startIndex, cellIndex = 0; i < endIndex; ++i, ++cellIndex) {
        // Unlocked cells show the normal icon with the number raised by textOffset. Locked cells
        // show the other icon, with font style 1 at the plain centre.
        if (i < unlockedCount) {
          g.drawImage(GameResources.challengeIcon1.getImage(), currentX, this.cursorY, Graphics.TOP | Graphics.LEFT);
          this.font.setStyle(0);
          this.font.drawString(
              g,
              "" + (i + 1),
              currentX + (GameResources.challengeIcon1.getImage().getWidth() >> 1),
              this.cursorY
                  + (GameResources.challengeIcon1.getImage().getHeight() >> 1)
                  - textOffset,
              Graphics.HCENTER | Graphics.BASELINE);
        } else {
          g.drawImage(GameResources.challengeIcon0.getImage(), currentX, this.cursorY, Graphics.TOP | Graphics.LEFT);
          this.font.setStyle(1);
          this.font.drawString(
              g,
              "" + (i + 1),
              currentX + (GameResources.challengeIcon1.getImage().getWidth() >> 1),
              this.cursorY + (GameResources.challengeIcon1.getImage().getHeight() >> 1),
              Graphics.HCENTER | Graphics.BASELINE);
        }
        // The selection frame is drawn over the cell, starting at its top-left corner.
        if (i == this.selected) {
          g.drawImage(
              GameResources.challengeIcon2.getImage(),
              currentX
                  - (GameResources.challengeIcon2.getImage().getWidth()
                      - GameResources.challengeIcon2.getImage().getWidth()
                      >> 1),
              this.cursorY
                  - (GameResources.challengeIcon1.getImage().getHeight()
                      - GameResources.challengeIcon1.getImage().getHeight()
                      >> 1),
                  Graphics.TOP | Graphics.LEFT);
        }
        currentX += GameResources.challengeIcon1.getImage().getWidth() + 10;
        // After every third cell the row moves down by an icon height plus the row gap, and x
        // returns to startX.
        if ((cellIndex + 1) % 3 == 0) {
          this.cursorY += GameResources.challengeIcon1.getImage().getHeight() + cellSpacingY;
        }
        if ((cellIndex + 1) % 3 == 0) currentX = startX;
      }
    }
  }

  protected final void onContentKeyPressed(int keyCode, int gameAction) {
    // Rows are counted across pages, three per page, so page p owns rows 3p to 3p+2 and selected =
    // row * 3 + col.
    int row = this.selected / 3;
    int col = this.selected % 3;
    if (GfxUtil.isUp(keyCode, gameAction)) {
      // Up and down move only within rows 3 * page to 3 * page + 2, since (page - 1) * 3 + 3
      // equals 3 * page.
      if (row > (this.page - 1) * 3 + 3 && row < this.page * 3 + 3) row--;
      this.selected = row * 3 + col;
    } else if (GfxUtil.isDown(keyCode, gameAction)) {
      if (row < this.page * 3 + 3 - 1 && row > (this.page - 1) * 3 + 3 - 1) row++;
      this.selected = row * 3 + col;
    } else if (GfxUtil.isLeft(keyCode, gameAction)) {
      // Stepping left past column 0 goes to the last cell of the previous page. From level 9 on
      // page 1 (row 3, column 0) it lands on row 2, column 2, which is level 8. Leaving page 0
      // this way resets to level 0.
      if (col > -1) col--;
      if (col == -1) {
        this.page--;
        col = 2;
        row = this.page * 3 + 3 - 1;
      }
      if (this.page == -1) {
        this.page = 0;
        row = 0;
        col = 0;
      }
      this.selected = row * 3 + col;
    } else if (GfxUtil.isRight(keyCode, gameAction)) {
      // Stepping right past column 2 goes to the first cell of the next page, so level 8 moves to
      // level 9. Past the last page it falls back to that page's first level, 18.
      if (col < 3) col++;
      if (col == 3) {
        this.page++;
        col = 0;
        row = this.page * 3;
      }
      if (this.page == this.lastPage + 1) {
        this.page = this.lastPage;
        col = 0;
        row = this.page * 3;
      }
      this.selected = row * 3 + col;
    } else if (GfxUtil.isFire(keyCode, gameAction)) {
      selectLevel();
    }
  }

  protected final void onContentPointerPressed(int pressX, int pressY) {
    // Repeats the layout of paintContent so the hit rectangles match what was drawn; any layout
    // change must be made in both places.
    int availableHeight = GameResources.screenHeight - GameResources.hudY - this.getFontHeight();
    this.offsetY = 8;
    this.cursorY = GameResources.hudY + 8;
    int rowSpacing =
        (availableHeight
                - GameResources.speedFont.getHeight()
                - 3 * 8
                - 3 * GameResources.challengeIcon0.getImage().getHeight())
            / 2;
    int gridWidth = GameResources.challengeIcon1.getImage().getWidth() * 3 + 5 * 4;
    int startX = GameResources.screenWidth - gridWidth >> 1;
    int currentX = startX;
    int startIndex = this.page * this.levelsPerPage;
    int endIndex = startIndex + this.levelsPerPage;
    if (endIndex > this.levelCount) endIndex = this.levelCount;
    this.cursorY = this.cursorY + 8 + GameResources.speedFont.getHeight();
    // The arrow rectangles match the painted arrows. A hit only changes the page, and the cell
    // loop below still tests the page range computed before the change.
    if (endIndex < this.levelCount
        && GfxUtil.pointInRect(
            GameResources.screenWidth
                - startX
                + (startX - GameResources.arrowImage.getImage().getWidth() >> 1),
            GameResources.hudY
                + (availableHeight - GameResources.arrowImage.getImage().getHeight() >> 1),
            GameResources.arrowImage.getImage().getWidth(),
            GameResources.arrowImage.getImage().getHeight(),
            pressX,
            pressY)) {
      this.page++;
    }
    if (this.page > 0
        && GfxUtil.pointInRect(
            startX - GameResources.arrowImage.getImage().getWidth() >> 1,
            GameResources.hudY
                + (availableHeight - GameResources.arrowImage.getImage().getHeight() >> 1),
            GameResources.arrowImage.getImage().getWidth(),
            GameResources.arrowImage.getImage().getHeight(),
            pressX,
            pressY)) {
      this.page--;
    }
    for (int i = startIndex, cellIndex = 0; i < endIndex; ++i, ++cellIndex) {
      if (GfxUtil.pointInRect(
          currentX,
          this.cursorY,
          GameResources.challengeIcon1.getImage().getWidth(),
          GameResources.challengeIcon1.getImage().getHeight(),
          pressX,
          pressY)) {
        // A hit on a locked cell moves the selection there, but selectLevel refuses to start it.
        this.selected = i;
        selectLevel();
        break;
      }
      currentX += GameResources.challengeIcon1.getImage().getWidth() + 10;
      if ((cellIndex + 1) % 3 == 0) {
        this.cursorY += GameResources.challengeIcon1.getImage().getHeight() + rowSpacing;
      }
      if ((cellIndex + 1) % 3 == 0) currentX = startX;
    }
  }

  public final void onButtonHeld(int buttonId) {}

  public final void onButtonPressed(int buttonId) {}

  public final void onButtonClicked(int buttonId) {
    // Button 0 returns to the selection menu; button 1 starts the selected level, the same as
    // fire.
    if (buttonId == 0) MainCanvas.getInstance().setState(MainCanvas.SELECT_MENU);
    else if (buttonId == 1) selectLevel();
  }

  private void selectLevel() {
    // Locked levels are ignored; the 0-based index goes to the race HUD before loading starts.
    if (this.selected < unlockedCount) {
      MainCanvas.getInstance().raceScene.getHud().setLevel(this.selected);
      MainCanvas.getInstance().setState(MainCanvas.LOADING);
    }
  }
}
