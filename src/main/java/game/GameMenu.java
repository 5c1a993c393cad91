/*
 * Runs the level-select screen. Twelve levels are grouped into three stages of four, and each
 * stage is shown as a 2x2 board of cells where level index = stage*4 + cell. All state is static
 * and shared: TileDraw reads the hint, score and stage, and TouchController reads and moves the
 * selection. enter() rebuilds the layer and scheduler lists, update() advances the slide animation
 * and cursor each tick, and paint() draws the board shifted by slideOffset. Changing stage slides
 * the old board out and the new one in over 400 clock units each; the stage swap happens between
 * the two halves, and loadHint() runs once the slide-in finishes.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class GameMenu {
   /**
    * Current stage, 0..2, or -1 meaning not chosen yet; pickStage() replaces -1 lazily.
    */
   private static int stage = -1;
   /**
    * Selected cell 0..3 (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right), or -1 when no
    * cell is selected, as on a locked stage.
    */
   private static int selection = 0;
   private static String hint = "";
   /**
    * 0 and 1 are both treated as idle, 2 is sliding out and 3 is sliding in.
    */
   private static int slideState = 0;
   /**
    * HG.clock value when the current slide half began; update() measures elapsed time from it.
    */
   private static int slideStart = 0;
   /**
    * Hint/score layer created in enter(); loadHint() disposes it so its cached text layout is
    * rebuilt on the next paint.
    */
   private static Layer2 panel = null;
   /**
    * Marker position in percent of the distance between cell centres (0 = left/top, 100 =
    * right/bottom); update() copies it from targetX/targetY when not sliding.
    */
   private static int cursorX = 0;
   private static int cursorY = 0;
   private static int targetX = 0;
   private static int targetY = 0;
   /**
    * Chooses what the end of a slide-out does: true moves to the next stage, false jumps back to
    * the first stage with an unreached level (set by onSelect on a locked stage).
    */
   private static boolean advanceOnSlide = true;
   /**
    * Horizontal shift applied to the whole board while sliding: 0 at rest, negative while leaving,
    * positive while entering.
    */
   private static int slideOffset = 0;
   /**
    * Board is drawn this far below screen centre; cellAt subtracts the same amount so touches line
    * up. It is computed when the class is initialised, so Sprites.screenHeight must already be set
    * by then.
    */
   private static int offsetY = Sprites.screenHeight / 24;
   /**
    * Wrapped lines of the locked-stage message, or null when the stage is open.
    */
   private static String[] messageLines = null;

   /**
    * Picks the stage holding the first unreached level. For example, if levels 0..4 are reached,
    * level 5 is the first gap and 5/4 gives stage 1. If all twelve are reached, it falls back to
    * stage 0. Once stage is set, it returns it unchanged.
    */
   public static int pickStage() {
      if (stage == -1) {
         for (int level = 0; level < 12; level++) {
            if (!HighScores.isReached(level)) {
               stage = level / 4;
               break;
            }
         }

         if (stage == -1) {
            stage = 0;
         }
      }

      return stage;
   }

   /**
    * A stage is locked until every level of the previous stage is reached. Stage 0 and any other
    * value, including -1, count as open.
    */
   private static boolean isStageLocked() {
      boolean allReached;
      switch (stage) {
         default:
            return false;
         case 0:
            return false;
         case 1:
            allReached = true;

            for (int level = 0; level < 4; level++) {
               allReached = allReached && HighScores.isReached(level);
            }

            return !allReached;
         case 2:
            allReached = true;

            for (int level = 4; level < 8; level++) {
               allReached = allReached && HighScores.isReached(level);
            }

            return !allReached;
      }
   }

   private static void loadHint() {
      if (!isStageLocked() && selection >= 0) {
         // Maps the level index to a 1-based case, so the texts run 78..89. For example, stage 2,
         // cell 1 gives case 10 and text 87.
         switch (1 + (stage << 2) + selection) {
            case 1:
               hint = Sprites.getText(78);
               break;
            case 2:
               hint = Sprites.getText(79);
               break;
            case 3:
               hint = Sprites.getText(80);
               break;
            case 4:
               hint = Sprites.getText(81);
               break;
            case 5:
               hint = Sprites.getText(82);
               break;
            case 6:
               hint = Sprites.getText(83);
               break;
            case 7:
               hint = Sprites.getText(84);
               break;
            case 8:
               hint = Sprites.getText(85);
               break;
            case 9:
               hint = Sprites.getText(86);
               break;
            case 10:
               hint = Sprites.getText(87);
               break;
            case 11:
               hint = Sprites.getText(88);
               break;
            case 12:
               hint = Sprites.getText(89);
               break;
            default:
               hint = "";
         }

         hint = Sprites.prepareText(hint);
         // Disposing drops the panel's cached layout so the new hint is laid out again, and it
         // also refreshes the locked message.
         if (panel != null) {
            panel.dispose();
         }

         // Targets are percentages: column 0/1 maps to x 0/100 and row 0/1 maps to y 0/100. Any
         // other selection leaves the old target in place.
         switch (selection) {
            case 0:
               targetY = 0;
               targetX = 0;
               break;
            case 1:
               targetX = 100;
               targetY = 0;
               break;
            case 2:
               targetX = 0;
               targetY = 100;
               break;
            case 3:
               targetY = 100;
               targetX = 100;
         }
      } else {
         hint = "";
      }
   }

   public static void restart() {
      advanceStage();
   }

   /**
    * From a locked stage it returns to 0. Otherwise it steps forward and wraps 2 to 0. Selection
    * and cursor are reset so the new board starts on cell 0.
    */
   private static void advanceStage() {
      if (isStageLocked()) {
         stage = 0;
      } else if (++stage >= 3) {
         stage = 0;
      }

      selection = 0;
      cursorX = targetX = 0;
      cursorY = targetY = 0;
      // A locked stage has no selectable cell, so selection is -1. That makes loadHint, paint and
      // activate skip it.
      if (isStageLocked()) {
         selection = -1;
      }

      updateMessage();
   }

   /**
    * Ignored while a slide is already running, so repeated requests do not restart the animation.
    */
   public static void startSlide() {
      if (slideState == 0 || slideState == 1) {
         slideState = 2;
         slideStart = HG.clock;
         hint = "";
      }
   }

   /**
    * Must be called each tick. While idle it snaps the marker to its target. In states 2 and 3 it
    * drives the two 400-unit halves of the slide and performs the stage change in between.
    */
   public static void update() {
      switch (slideState) {
         default:
            cursorX = targetX;
            cursorY = targetY;
            break;
         case 2: {
            int elapsed;
            // Slide-out: for example, with width 240 and elapsed 200, offset = -240*200/400 =
            // -120, halfway off to the left. At 400 or more the new stage is chosen and the board
            // restarts fully off to the right.
            if ((elapsed = HG.clock - slideStart) >= 400) {
               if (advanceOnSlide) {
                  advanceStage();
               } else {
                  // Forcing stage to -1 makes pickStage recompute the first stage with an
                  // unreached level. advanceOnSlide is then restored so later slides step forward
                  // again.
                  stage = -1;
                  pickStage();
                  selection = 0;
                  updateMessage();
                  advanceOnSlide = true;
               }

               slideState = 3;
               slideStart = HG.clock;
               slideOffset = Sprites.screenWidth;
            } else {
               slideOffset = -Sprites.screenWidth * elapsed / 400;
            }
            break;
         }
         case 3: {
            int elapsed;
            // Slide-in ends at offset 0. Only then is the hint loaded, because startSlide cleared
            // it when the slide began.
            if ((elapsed = HG.clock - slideStart) >= 400) {
               slideState = 0;
               slideOffset = 0;
               loadHint();
            } else {
               // For example, with width 240 and elapsed 100, offset = 240 - 60 = 180, moving left
               // toward 0.
               slideOffset = Sprites.screenWidth - Sprites.screenWidth * elapsed / 400;
            }
         }
      }
   }

   /**
    * Builds the screen from scratch: it chooses or corrects the stage, clears every scheduled
    * entry and layer, then adds two buttons, the hint panel and the touch controller.
    */
   public static void enter() {
      AdScreen.updateLayout(true);
      if (stage == -1) {
         pickStage();
      } else if (isStageLocked()) {
         stage = -1;
         pickStage();
         selection = 0;
         loadHint();
      }

      if (stage != -1 && selection < 0) {
         selection = 0;
      }

      Sprites.setMode(2);
      int textColor = Sprites.color(15);
      int outlineColor = Sprites.color(16);
      // Both lists are emptied first so layers and input handlers from the previous screen stop
      // drawing and receiving events.
      Scheduler.get().entries.removeAllElements();
      if (HG.layers != null) {
         HG.layers.removeAllElements();
      }

      MenuButton button;
      HG.addLayer(button = new MenuButton(7, 24, 4, 12));
      Scheduler.get().add(button);
      HG.addLayer(button = new MenuButton(8, 24, 3, 13));
      Scheduler.get().add(button);
      // The panel must exist before loadHint() below, which disposes it to force a fresh layout.
      HG.addLayer(panel = new TileDraw(textColor, outlineColor));
      Scheduler.get().add(new TouchController());
      loadHint();
      updateMessage();
   }

   /**
    * Draws a horizontal run of edge sprites along height y from x to end, stepping by sprite
    * width. The clip keeps the last sprite from overrunning end. The clip band spans one sprite
    * height above and below y, because the anchor puts the sprite on either side.
    */
   private static void drawVerticalEdge(Graphics g, int y, int x, int end, boolean top, boolean selected) {
      int sprite = selected ? 275 : 279;
      g.setClip(x, y - Sprites.spriteHeight(sprite), end - x, 2 * Sprites.spriteHeight(sprite));
      int step = Sprites.widthOf(sprite);
      // 36 and 20 equal Graphics BOTTOM|LEFT and TOP|LEFT, so a top edge sits above y and a bottom
      // edge below it.
      int anchor = top ? 36 : 20;
      short frame = Sprites.frame(0, top ? 0 : 1);

      while (x < end) {
         Sprites.drawFrame(g, x, y, sprite, frame, anchor);
         x += step;
      }

      // The clip is reset to the full screen, not to the caller's clip. drawCell saves and
      // restores its own clip for that reason.
      g.setClip(0, 0, Sprites.screenWidth, Sprites.screenHeight);
   }

   /**
    * Draws a vertical run of edge sprites down column x from y to end, stepping by sprite height.
    * 24 (TOP|RIGHT) puts a left edge to the left of x, and 20 (TOP|LEFT) puts a right edge to its
    * right.
    */
   private static void drawHorizontalEdge(Graphics g, int x, int y, int end, boolean left, boolean selected) {
      int sprite = selected ? 274 : 278;
      g.setClip(x - Sprites.widthOf(sprite), y, 2 * Sprites.widthOf(sprite), end - y);
      int step = Sprites.spriteHeight(sprite);
      int anchor = left ? 24 : 20;
      short frame = Sprites.frame(left ? 0 : 1, 0);

      while (y < end) {
         Sprites.drawFrame(g, x, y, sprite, frame, anchor);
         y += step;
      }

      g.setClip(0, 0, Sprites.screenWidth, Sprites.screenHeight);
   }

   // Cells: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; each has one notched inner corner.
   private static void drawCell(Graphics g, int left, int top, int right, int bottom, int cell) {
      // The caller's clip is saved because the edge helpers and tile fills reset it.
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      int edgeSprite = cell == selection ? 276 : 280;
      int innerSprite = cell == selection ? 277 : 281;
      // Only the cell's two outer sides get a straight edge here. For cell 0 that is the top and
      // left. The inner corner's sides are drawn in the corner branches below.
      if (cell != 0 && cell != 1) {
         drawVerticalEdge(g, bottom, left, right, false, cell == selection);
      } else {
         drawVerticalEdge(g, top, left, right, true, cell == selection);
      }

      if (cell != 0 && cell != 2) {
         drawHorizontalEdge(g, right, top, bottom, false, cell == selection);
      } else {
         drawHorizontalEdge(g, left, top, bottom, true, cell == selection);
      }

      // In each corner branch, the plain case draws one corner sprite. The notched case instead
      // steps the border 48 px inward and 21 px down or up, drawing two outer corners, four edge
      // runs and one inner corner sprite.
      if (cell != 3) {
         Sprites.drawFrame(g, left, top, edgeSprite, 0, 40);
      } else {
         Sprites.drawFrame(g, right - 48, top, edgeSprite, 0, 40);
         Sprites.drawFrame(g, left, top + 21, edgeSprite, 0, 40);
         drawVerticalEdge(g, top, right - 48, right, true, cell == selection);
         drawVerticalEdge(g, top + 21, left, right - 48, true, cell == selection);
         drawHorizontalEdge(g, right - 48, top, top + 21, true, cell == selection);
         drawHorizontalEdge(g, left, top + 21, bottom, true, cell == selection);
         Sprites.drawFrame(g, right - 48, top + 21, innerSprite, 17, 40);
      }

      if (cell != 2) {
         Sprites.drawFrame(g, right, top, edgeSprite, 1, 36);
      } else {
         Sprites.drawFrame(g, left + 48, top, edgeSprite, 1, 36);
         Sprites.drawFrame(g, right, top + 21, edgeSprite, 1, 36);
         drawVerticalEdge(g, top, left, left + 48, true, cell == selection);
         drawVerticalEdge(g, top + 21, left + 48, right, true, cell == selection);
         drawHorizontalEdge(g, left + 48, top, top + 21, false, cell == selection);
         drawHorizontalEdge(g, right, top + 21, bottom, false, cell == selection);
         Sprites.drawFrame(g, left + 48, top + 21, innerSprite, 16, 36);
      }

      if (cell != 1) {
         Sprites.drawFrame(g, left, bottom, edgeSprite, 16, 24);
      } else {
         Sprites.drawFrame(g, right - 48, bottom, edgeSprite, 16, 24);
         Sprites.drawFrame(g, left, bottom - 21, edgeSprite, 16, 24);
         drawVerticalEdge(g, bottom, right - 48, right, false, cell == selection);
         drawVerticalEdge(g, bottom - 21, left, right - 48, false, cell == selection);
         drawHorizontalEdge(g, right - 48, bottom - 21, bottom, true, cell == selection);
         drawHorizontalEdge(g, left, top, bottom - 21, true, cell == selection);
         Sprites.drawFrame(g, right - 48, bottom - 21, innerSprite, 1, 24);
      }

      if (cell != 0) {
         Sprites.drawFrame(g, right, bottom, edgeSprite, 17, 20);
      } else {
         Sprites.drawFrame(g, left + 48, bottom, edgeSprite, 17, 20);
         Sprites.drawFrame(g, right, bottom - 21, edgeSprite, 17, 20);
         drawVerticalEdge(g, bottom, left, left + 48, false, cell == selection);
         drawVerticalEdge(g, bottom - 21, left + 48, right, false, cell == selection);
         drawHorizontalEdge(g, left + 48, bottom - 21, bottom, false, cell == selection);
         drawHorizontalEdge(g, right, top, bottom - 21, false, cell == selection);
         Sprites.drawFrame(g, left + 48, bottom - 21, innerSprite, 0, 20);
      }

      // The fill area is split into two rectangles that leave out the notch. For cell 0, the upper
      // one spans the full width from top to bottom-21, and the lower one is the 48 px strip at
      // the left from bottom-21 to bottom.
      int lowerLeft = left;
      int upperLeft = left;
      int lowerTop = top;
      int lowerRight = right;
      int upperRight = right;
      int upperBottom = bottom;
      switch (cell) {
         case 0:
            lowerRight = left + 48;
            lowerTop = upperBottom = bottom - 21;
            break;
         case 1:
            lowerLeft = right - 48;
            lowerTop = upperBottom = bottom - 21;
            break;
         case 2:
            upperRight = left + 48;
            upperBottom = top + 21;
            lowerTop = top + 21;
            break;
         case 3:
            upperLeft = right - 48;
            upperBottom = top + 21;
            lowerTop = top + 21;
      }

      g.setClip(upperLeft, top, upperRight - upperLeft, upperBottom - top);
      drawTiles(g, upperLeft, top, upperRight, upperBottom);
      g.setClip(lowerLeft, lowerTop, lowerRight - lowerLeft, bottom - lowerTop);
      drawTiles(g, lowerLeft, lowerTop, lowerRight, bottom);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      // An unreached level gets sprite 57 over every 48x21 slot of both fill rectangles. Each
      // sprite is anchored bottom-right at the slot's far corner.
      if (!HighScores.isReached((stage << 2) + cell)) {
         for (int y = top; y < upperBottom; y += 21) {
            for (int x = upperLeft; x < upperRight; x += 48) {
               Sprites.drawFrame(g, x + 48, y + 21, 57, 0, 40);
            }
         }

         for (int y = lowerTop; y < bottom; y += 21) {
            for (int x = lowerLeft; x < lowerRight; x += 48) {
               Sprites.drawFrame(g, x + 48, y + 21, 57, 0, 40);
            }
         }
      }
   }

   /**
    * Fills the rectangle with 48x42 tiles of sprite 54. The frame is a fixed function of tile
    * position, so the pattern stays the same from frame to frame.
    */
   private static void drawTiles(Graphics g, int left, int top, int right, int bottom) {
      for (; top < bottom; top += 42) {
         for (int x = left; x < right; x += 48) {
            // Example: x=96 and top=42 give column |2*3+1*7|%4 = 1 and row |2*11+1*5|%2 = 1.
            Sprites.drawFrame(
               g, x, top, 54, Sprites.frame(Math.abs(x / 48 * 3 + top / 42 * 7) % 4, Math.abs(x / 48 * 11 + top / 42 * 5) % 2)
            );
         }
      }
   }

   /**
    * Draws, in order: the scrolling backdrop, the centre sprite, the four cells, the selection
    * marker, and the locked-stage message box on top.
    */
   public static void paint(Graphics g) {
      Sprites.fillBackground(g, 0);
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // The backdrop is clipped to the screen rectangle shifted by slideOffset, so it moves with
      // the slide.
      g.setClip(slideOffset, 0, Sprites.screenWidth, Sprites.screenHeight);
      int centerX = slideOffset + Sprites.screenWidth / 2;
      int centerY = offsetY + Sprites.screenHeight / 2;
      int columns = Sprites.screenWidth / 48;
      int rows = Sprites.screenHeight / 42;

      for (int row = -rows / 2 - 2; row < rows / 2 + 1; row++) {
         for (int col = -columns / 2 - 2; col < columns / 2 + 1; col++) {
            Sprites.drawFrame(
               g, centerX + col * 48, centerY + row * 42, 55, Sprites.frame(Math.abs(col * 7 + row * 59) % 6, Math.abs(col * 37 + row * 19) % 3)
            );
         }
      }

      Sprites.drawFrame(g, centerX, centerY, 272, 0, 3);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      int boardX = slideOffset + Sprites.screenWidth / 2;
      int boardY = offsetY + Sprites.screenHeight / 2;
      // Half the board in tiles, at least 2. For example, a 240x320 screen gives 240*45/100/48 = 2
      // columns and 320*35/100/42 = 2 rows each side of centre.
      int halfColumns = Math.max(2, Sprites.screenWidth * 45 / 100 / 48);
      int halfRows = Math.max(2, Sprites.screenHeight * 35 / 100 / 42);
      int gridLeft = boardX - halfColumns * 48;
      int gridRight = boardX + halfColumns * 48;
      int gridTop = boardY - halfRows * 42;
      int gridBottom = boardY + halfRows * 42;
      // Cells stop one tile (48x42) short of the centre on each side, leaving a cross-shaped gap
      // between the quadrants.
      drawCell(g, gridLeft, gridTop, boardX - 48, boardY - 42, 0);
      drawCell(g, boardX + 48, gridTop, gridRight, boardY - 42, 1);
      drawCell(g, gridLeft, boardY + 42, boardX - 48, gridBottom, 2);
      drawCell(g, boardX + 48, boardY + 42, gridRight, gridBottom, 3);
      if (!isStageLocked() && selection >= 0) {
         // The marker moves between the four quadrant centres by cursor percent. For example,
         // cursorX 100 puts it at rightCenter. The top row's centre is raised 21 px.
         int leftCenter = (gridLeft + boardX - 48) / 2;
         int rightCenter = (gridRight + boardX + 48) / 2;
         int topCenter = (gridTop + boardY - 42) / 2 - 21;
         int bottomCenter = (gridBottom + boardY + 42) / 2;
         int markerX = leftCenter + cursorX * (rightCenter - leftCenter) / 100;
         int markerY = topCenter + cursorY * (bottomCenter - topCenter) / 100;
         Sprites.drawFrame(g, markerX, markerY, 273, 0, 3);
      }

      // The message box is centred vertically, with height of one line spacing per wrapped line.
      if (isStageLocked() && messageLines != null) {
         int textColor = Sprites.color(13);
         int outlineColor = Sprites.color(13);
         int lineHeight = Sprites.spacing(1);
         int boxX = Sprites.screenWidth / 8;
         int boxWidth = Sprites.screenWidth * 3 / 4;
         int boxHeight = lineHeight * messageLines.length;
         int boxY = (Sprites.screenHeight - boxHeight) / 2;
         Sprites.fillRect(g, boxX, boxY, boxWidth, boxHeight, 282);

         for (int line = 0; line < messageLines.length; line++) {
            Sprites.drawText(g, boxX, boxY + line * lineHeight, messageLines[line], 1, 20, 0, textColor, outlineColor);
         }
      }
   }

   /**
    * Wraps text 90 to the same 3/4 screen width that paint uses for the box.
    */
   private static void updateMessage() {
      if (isStageLocked()) {
         messageLines = Sprites.wrapText(Sprites.getText(90), Sprites.getFont(1), Sprites.screenWidth * 3 / 4);
      } else {
         messageLines = null;
      }
   }

   /**
    * Returns to stage 0, cell 0, without a slide.
    */
   public static void reset() {
      stage = 0;
      selection = 0;
      loadHint();
   }

   /**
    * On a locked stage it starts a slide that ends on the first stage with an unreached level. On
    * an open stage it cancels any slide and switches game state.
    */
   public static void onSelect() {
      if (isStageLocked()) {
         if (slideState == 0 || slideState == 1) {
            slideState = 2;
            slideStart = HG.clock;
            hint = "";
            advanceOnSlide = false;
            return;
         }
      } else {
         if (slideState != 0 && slideState != 1) {
            slideState = 0;
            slideOffset = 0;
         }

         HG.setState(15, 0);
      }
   }

   static String getHint() {
      return hint;
   }

   /**
    * Reads 0 while any slide is running, so the panel shows no score mid-transition.
    */
   static int getSelectedScore() {
      return slideState == 0 ? HighScores.getScore((stage << 2) + selection) : 0;
   }

   static boolean isLocked() {
      return isStageLocked();
   }

   static int getStage() {
      return stage;
   }

   static void refreshMessage() {
      updateMessage();
   }

   static int getSubStage() {
      return selection;
   }

   /**
    * Moving down or up adds or subtracts 2 (one row) and returns the new value. The caller checks
    * the bounds.
    */
   static int moveDown() {
      return selection += 2;
   }

   static void refreshHints() {
      loadHint();
   }

   static int moveUp() {
      return selection -= 2;
   }

   /**
    * Moving right or left adds or subtracts 1 but returns the value before the change.
    */
   static int moveRight() {
      return selection++;
   }

   static int moveLeft() {
      return selection--;
   }

   /**
    * Only works when idle on an open stage. level is 1-based: stage 1, cell 2 gives level 7. The
    * check isReached(level - 1) tests the selected cell's own index (6), the same test drawCell
    * uses for the overlay.
    */
   static void activate() {
      if (slideState == 0 && !isStageLocked()) {
         int level;
         if (HighScores.isReached((level = 1 + (stage << 2) + selection) - 1)) {
            HG.startLevel(level);
         } else {
            HG.setState(4, level);
         }
      }
   }

   static int getOffsetY() {
      return offsetY;
   }

   static int setSubStage(int value) {
      return selection = value;
   }
}
