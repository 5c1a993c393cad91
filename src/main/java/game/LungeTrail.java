/*
 * Draws the lunge tether. While the owning LungeState is the panel's current state and has a
 * target, a thick line runs from the panel's body to the target, and its colors swap every 100
 * time units. Once lungeTime has passed, an animated frame is also drawn at the target. All
 * positions come from the owner's fields at paint time and are converted through the camera.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

final class LungeTrail implements Layer2 {
   private final LungeState owner;

   LungeTrail(LungeState owner) {
      this.owner = owner;
   }

   public final int getLayer() {
      return 0;
   }

   public final boolean isActive() {
      return this.owner.targetX != -1 && MenuPanel.getCurrentState(this.owner.panel) == MenuPanel.getLungeState(this.owner.panel);
   }

   public final void paint(Graphics g) {
      // Same test as isActive, so a call to paint on an inactive trail draws nothing.
      if(this.owner.targetX != -1 && MenuPanel.getCurrentState(this.owner.panel) == MenuPanel.getLungeState(this.owner.panel)) {
         Camera camera = HG.getCamera();
         // The line starts at the body's drawn position, 84 above y as in paintOverlay, shifted by
         // half the body frame's size.
         int fromX = camera.toScreenX(this.owner.panel.x) - Sprites.widthOf(129) / 2;
         int fromY = camera.toScreenY(this.owner.panel.y) - 84 - Sprites.spriteHeight(129) / 2;
         int toX = camera.toScreenX(this.owner.targetX);
         int toY = camera.toScreenY(this.owner.targetY);
         int innerColor = Sprites.color(39);
         int outerColor = Sprites.color(40);
         if(HG.clock / 100 % 2 == 0) {
            innerColor = Sprites.color(41);
            outerColor = Sprites.color(42);
         }

         // Four copies offset by one pixel in the outer color form a border about three pixels
         // wide. The inner color then draws the center line over it.
         g.setColor(outerColor);
         g.drawLine(fromX, fromY, toX, toY);
         g.drawLine(fromX + 1, fromY, toX + 1, toY);
         g.drawLine(fromX - 1, fromY, toX - 1, toY);
         g.drawLine(fromX, fromY + 1, toX, toY + 1);
         g.drawLine(fromX, fromY - 1, toX, toY - 1);
         g.setColor(innerColor);
         g.drawLine(fromX, fromY, toX, toY);
         if(HG.clock - this.owner.startTime > MenuPanel.getLungeTime()) {
            // The frame index cycles from 0 to 5, one step per 100 time units.
            Sprites.drawFrame(g, toX, toY, 151, HG.clock / 100 % 6);
         }

      }
   }

   public final void dispose() {
   }
}
