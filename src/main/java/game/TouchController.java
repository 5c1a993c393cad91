/*
 * Turns key and pointer input into GameMenu selection changes and level starts. Keys move the
 * selected cell by one step within the 2x2 board or activate it. Pointer handling maps screen
 * positions to a cell, selects on press or drag, and activates on release only when the press
 * began on the cell that was already selected.
 */
package game;

final class TouchController implements InputListener {
   /**
    * The selection at the moment of press, or -1 once a drag has changed cells; release compares
    * against it.
    */
   private int pressedCell = -1;

   public final int getKind() {
      return 0;
   }

   /**
    * Keys 2..6 are up, left, right, down and activate, and return 3; other keys return 0. Each
    * move is allowed only from a cell that has a neighbour in that direction, so a selection of -1
    * ignores all moves.
    */
   public final int onKeyPressed(int key) {
      switch (key) {
         case 2:
            if (GameMenu.getSubStage() == 2 || GameMenu.getSubStage() == 3) {
               GameMenu.moveUp();
               GameMenu.refreshHints();
            }

            return 3;
         case 3:
            if (GameMenu.getSubStage() == 1 || GameMenu.getSubStage() == 3) {
               GameMenu.moveLeft();
               GameMenu.refreshHints();
            }

            return 3;
         case 4:
            if (GameMenu.getSubStage() == 0 || GameMenu.getSubStage() == 2) {
               GameMenu.moveRight();
               GameMenu.refreshHints();
            }

            return 3;
         case 5:
            if (GameMenu.getSubStage() == 0 || GameMenu.getSubStage() == 1) {
               GameMenu.moveDown();
               GameMenu.refreshHints();
            }

            return 3;
         case 6:
            GameMenu.activate();
            return 3;
         default:
            return 0;
      }
   }

   public final int onKeyReleased(int key) {
      return 0;
   }

   /**
    * Returns the quadrant 0..3 under the point, or -1 when the stage is locked, outside the board
    * area, or in the central dead band.
    */
   private static int cellAt(int x, int pointerY) {
      if (GameMenu.isLocked()) {
         return -1;
      } else {
         int y = pointerY - GameMenu.getOffsetY();
         // Example on 240x320: x must be in 15..225 and y in 40..280. Left cells need x < 105 and
         // right cells x > 135. Top cells need y < 140 and bottom cells y > 180.
         if (x >= Sprites.screenWidth / 16 && x <= Sprites.screenWidth * 15 / 16 && y >= Sprites.screenHeight / 8 && y <= Sprites.screenHeight * 7 / 8) {
            if (x < Sprites.screenWidth / 2 - Sprites.screenWidth / 16) {
               if (y < Sprites.screenHeight / 2 - Sprites.screenHeight / 16) {
                  return 0;
               }

               if (y > Sprites.screenHeight / 2 + Sprites.screenHeight / 16) {
                  return 2;
               }
            } else if (x > Sprites.screenWidth / 2 + Sprites.screenWidth / 16) {
               if (y < Sprites.screenHeight / 2 - Sprites.screenHeight / 16) {
                  return 1;
               }

               if (y > Sprites.screenHeight / 2 + Sprites.screenHeight / 16) {
                  return 3;
               }
            }

            return -1;
         } else {
            return -1;
         }
      }
   }

   public final int onPointerPressed(int x, int y) {
      // The prior selection is recorded, so the first tap on a cell only selects it and a second
      // tap on the now-selected cell activates it.
      this.pressedCell = GameMenu.getSubStage();
      int cell;
      if ((cell = cellAt(x, y)) != GameMenu.getSubStage()) {
         GameMenu.setSubStage(cell);
         GameMenu.refreshHints();
      }

      return 0;
   }

   public final int onPointerMoved(int x, int y) {
      return 0;
   }

   public final int onPointerDragged(int x, int y) {
      int cell;
      if ((cell = cellAt(x, y)) != GameMenu.getSubStage()) {
         GameMenu.setSubStage(cell);
         GameMenu.refreshHints();
         // Dragging onto another cell cancels the pending activation.
         this.pressedCell = -1;
      }

      return 0;
   }

   public final int onPointerReleased(int x, int y) {
      int cell;
      // Activation requires release on the same valid cell that was selected when the press began.
      if ((cell = cellAt(x, y)) == this.pressedCell && cell != -1) {
         GameMenu.activate();
      }

      this.pressedCell = -1;
      return 0;
   }
}
