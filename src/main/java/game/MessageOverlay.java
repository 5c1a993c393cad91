/*
 * Draws the screen's current message as wrapped lines centred in a box on layer 7, for as long as
 * GameScreen.messageEndTime is ahead of HG.clock. GameScreen.showMessage sets the index and end
 * time, then calls dispose to rewrap the text before adding this layer.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

final class MessageOverlay implements Layer2 {

   private String[] lines;
   private final GameScreen screen;


   MessageOverlay(GameScreen screen) {
      super();
      this.screen = screen;
      this.lines = null;
   }

   public final boolean isActive() {
      return this.screen.messageEndTime > HG.clock;
   }

   public final int getLayer() {
      return 7;
   }

   public final void paint(Graphics graphics) {
      if(this.lines != null && this.screen.messageEndTime > HG.clock) {
         int primaryColor = Sprites.color(12);
         int secondaryColor = Sprites.color(12);
         int lineHeight = Sprites.spacing(1);
         // The box starts an eighth of the way in and is three quarters wide, the same width the
         // text is wrapped to.
         int left = Sprites.screenWidth / 8;
         int width = Sprites.screenWidth * 3 / 4;
         int tile = Sprites.widthOf(254);
         // round the box width up to a whole number of frame tiles
         if(width % tile != 0) {
            // E.g. width 180 with tile 16: 180 % 16 = 4, so width becomes 192; left stays put, so
            // the box grows to the right.
            width += tile - width % tile;
         }

         int height = this.lines.length * lineHeight;
         int top = (Sprites.screenHeight - height) / 2;
         Sprites.fillRect(graphics, left, top, width, height, 254);

         for(int line = 0; line < this.lines.length; ++line) {
            Sprites.drawText(graphics, left + width / 2, top + line * lineHeight, this.lines[line], 1, 17, 0, primaryColor, secondaryColor);
         }

      }
   }

   public final void dispose() {
      if(this.screen.messageIndex != -1) {
         int maxWidth = Sprites.screenWidth * 3 / 4;
         this.lines = Sprites.wrapText(Sprites.getText(this.screen.messageIndex), Sprites.getFont(1), maxWidth);
      } else {
         this.lines = null;
      }

   }
}
