/*
 * A layer that draws the hint bar and the selected level's score for GameMenu, plus static helpers
 * that pick sprite ids and frames for map tiles. paint() lays out text only when the hint string
 * changes or dispose() clears the cached layout, then draws panels, text and the stage icon each
 * frame. The tile helpers derive frames from a tile's index in a map HG.mapWidth wide, so the same
 * map position always gets the same look.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class TileDraw implements Layer2 {
   /**
    * Cached layouts for the hint and score text. null forces paint to lay them out again.
    */
   private int[] hintLayout;
   private int[] countLayout;
   private String hintText;
   private String countText;
   private int textColor;
   private int outlineColor;

   /**
    * hintText starts as the current hint, but the null layout still forces layout on the first
    * paint.
    */
   TileDraw(int textColor, int outlineColor) {
      this.textColor = textColor;
      this.outlineColor = outlineColor;
      hintLayout = null;
      countLayout = null;
      hintText = GameMenu.getHint();
      countText = "";
   }

   public final boolean isActive() {
      return true;
   }

   public final void paint(Graphics g) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      int lineHeight = Sprites.spacing(0);
      int hintY = Sprites.spriteHeight(282) / 2 + 10;
      int hintHeight = lineHeight * 3 / 2;
      int countX = Sprites.widthOf(24) << 1;
      int countWidth = Sprites.screenWidth - (countX << 1);
      int countY = Sprites.screenHeight - Math.max(Sprites.spriteHeight(24), hintHeight) + Sprites.spriteHeight(282) / 2;
      // Layout is rebuilt only on a hint change or after dispose. The score text is recomputed
      // here too, so a score change alone does not show until one of those happens.
      if (hintLayout == null || !hintText.equals(GameMenu.getHint())) {
         hintText = GameMenu.getHint();
         hintLayout = Sprites.layoutText(null, hintText, 0, 97, hintY, Sprites.screenWidth - 32 - 65, hintHeight, 3, 0, textColor, outlineColor);
         // Example: a score of 1500 gives "1500 " followed by text 73. A score of 0 leaves the bar
         // empty.
         if (GameMenu.getSelectedScore() > 0) {
            countText = new StringBuffer().append(Integer.toString(GameMenu.getSelectedScore())).append(" ").append(Sprites.prepareText(Sprites.getText(73))).toString();
         } else {
            countText = "";
         }

         countLayout = Sprites.layoutText(null, countText, 0, countX, countY, countWidth, lineHeight, 3, 0, textColor, outlineColor);
      }

      int halfBorder = Sprites.spriteHeight(282) / 2;
      Sprites.drawPanel(g, 0, hintY + halfBorder, Sprites.screenWidth, hintHeight - Sprites.spriteHeight(282), 282, 48);
      Sprites.drawPanel(g, countX, countY + Sprites.spriteHeight(282) / 2, countWidth, lineHeight - Sprites.spriteHeight(282), 282, 60);
      Sprites.drawLayout(g, hintLayout, hintText, 0);
      // The clip is restored after each layout draw, as drawLayout may leave a narrower clip.
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      Sprites.drawLayout(g, countLayout, countText, 0);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      Sprites.drawImage(g, 14, hintY - halfBorder - 9, 283);
      // The icon frame column is the stage number, or 3 on a locked stage.
      if (!GameMenu.isLocked()) {
         Sprites.drawFrame(g, 19, hintY - halfBorder + 9, 284, Sprites.frame(GameMenu.getStage(), 0));
      } else {
         Sprites.drawFrame(g, 19, hintY - halfBorder + 9, 284, Sprites.frame(3, 0));
      }
   }

   /**
    * Clears the cached layout so the next paint re-lays out the hint, and also rebuilds GameMenu's
    * locked message.
    */
   public final void dispose() {
      hintLayout = null;
      GameMenu.refreshMessage();
   }

   public final int getLayer() {
      return 7;
   }

   public TileDraw() {
   }

   /**
    * Maps a tile kind to a sprite id. Unlisted kinds, including 0, use 54.
    */
   public static int getTileId(int kind) {
      int id = 54;
      switch (kind) {
         case 1:
            id = 55;
            break;
         case 2:
         case 3:
         case 4:
         case 5:
            id = 52;
            break;
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
            id = 53;
            break;
         case 256:
         case 512:
            id = 72;
            break;
         case 768:
            id = 73;
            break;
         default:
            break;
      }

      return id;
   }

   /**
    * Chooses the frame within the sprite from getTileId. Fixed-frame kinds use constant frame
    * values, and the others derive the frame from the tile's column (index % mapWidth) and row
    * (index / mapWidth).
    */
   public static short getTileFrame(int kind, int index) {
      short frame;
      switch (kind) {
         case 1: {
            // Example: mapWidth 10 and index 23 give column 3 and row 2, so (309+74)%18 = 5, which
            // is frame(5, 0).
            int variant = (103 * (index % HG.mapWidth) + 37 * (index / HG.mapWidth)) % 18;
            frame = Sprites.frame(variant % 6, variant / 6);
            break;
         }
         case 2:
            frame = Sprites.frame(index % 3, 0);
            break;
         case 3:
            frame = Sprites.frame(index % 3, 3);
            break;
         case 4:
            frame = Sprites.frame(index % 3, 1);
            break;
         case 5:
            frame = Sprites.frame(index % 3, 2);
            break;
         case 6:
            frame = 0;
            break;
         case 7:
            frame = 1;
            break;
         case 8:
            frame = 16;
            break;
         case 9:
            frame = 17;
            break;
         case 10:
            frame = 49;
            break;
         case 11:
            frame = 48;
            break;
         case 12:
            frame = 33;
            break;
         case 13:
            frame = 32;
            break;
         case 256:
            // Kinds 256, 512 and 768 take their frame from the tile's offset relative to
            // HG.mapOriginX/Y.
            frame = Sprites.frame(index % HG.mapWidth - 1 - HG.mapOriginX, 4 - Math.abs(index / HG.mapWidth - HG.mapOriginY));
            break;
         case 512:
            frame = Sprites.frame(index % HG.mapWidth - 1 - HG.mapOriginX, Math.abs(index / HG.mapWidth - 4 - HG.mapOriginY));
            break;
         case 768:
            frame = Sprites.frame(index % HG.mapWidth - HG.mapOriginX, index / HG.mapWidth - HG.mapOriginY);
            break;
         default: {
            int variant = (53 * (index % HG.mapWidth) + 233 * (index / HG.mapWidth)) % 8;
            frame = Sprites.frame(variant % 4, variant / 4);
            break;
         }
      }

      return frame;
   }

   /**
    * Draws the kind-1 ground tile at (x, y), then possibly a decoration. Math.abs keeps the index
    * non-negative for tiles left of or above the map.
    */
   public static void drawTile(Graphics g, int x, int y, int column, int row) {
      int index = Math.abs(column + row * HG.mapWidth);
      Sprites.drawFrame(g, x, y, getTileId(1), getTileFrame(1, index));
      // Decoration is skipped only for column mapWidth on rows inside the map.
      if (column != HG.mapWidth || row < 0 || row >= HG.mapHeight) {
         int hash;
         // The seeded hash gives a decoration to about decorPercent percent of tiles, and decorSeed
         // picks which: the same seed always decorates the same tiles.
         if ((hash = Math.abs(column * 1109 + row * 2237) + HG.gameStageConfig.decorSeed) % 100 < HG.gameStageConfig.decorPercent) {
            // Decorations are drawn from the point 24 px right and 41 px down from the tile
            // origin. The parity of the hash picks one of two image pairs.
            x += 24;
            y += 42 - 1;
            switch (hash % 2) {
               case 0:
                  Sprites.drawImage(g, x, y, 76);
                  Sprites.drawImage(g, x, y, 77);
                  break;
               case 1:
                  Sprites.drawImage(g, x, y, 78);
                  Sprites.drawImage(g, x, y, 79);
            }
         }
      }
   }
}
