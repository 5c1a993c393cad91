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
      // The trail is visible only while a target is set and the lunge is the panel's current
      // state; paint repeats the same test.
      return this.owner.targetX != -1 && MenuPanel.getCurrentState(this.owner.panel) == MenuPanel.getLungeState(this.owner.panel);
   }

   public final void paint(Graphics g) {
      if(this.owner.targetX != -1 && MenuPanel.getCurrentState(this.owner.panel) == MenuPanel.getLungeState(this.owner.panel)) {
         Camera camera = HG.camera();
         // The line starts at the body's drawn position, 84 above y as in drawBody, shifted by
         // half the body frame's size.
         int fromX = camera.screenX(this.owner.panel.x) - Gfx.width(129) / 2;
         int fromY = camera.screenY(this.owner.panel.y) - 84 - Gfx.height(129) / 2;
         int toX = camera.screenX(this.owner.targetX);
         int toY = camera.screenY(this.owner.targetY);
         int innerColor = Gfx.color(39);
         int outerColor = Gfx.color(40);
         // The colors swap every 100 ticks.
         if(HG.tick / 100 % 2 == 0) {
            innerColor = Gfx.color(41);
            outerColor = Gfx.color(42);
         }

         // The outer color is drawn at four one-pixel offsets, then the inner line on top, giving
         // an outlined beam three pixels wide.
         g.setColor(outerColor);
         g.drawLine(fromX, fromY, toX, toY);
         g.drawLine(fromX + 1, fromY, toX + 1, toY);
         g.drawLine(fromX - 1, fromY, toX - 1, toY);
         g.drawLine(fromX, fromY + 1, toX, toY + 1);
         g.drawLine(fromX, fromY - 1, toX, toY - 1);
         g.setColor(innerColor);
         g.drawLine(fromX, fromY, toX, toY);
         // The impact effect appears only once the tip has reached the pet.
         if(HG.tick - this.owner.start > MenuPanel.getLungeTime()) {
            Gfx.drawEffect(g, toX, toY, 151, HG.tick / 100 % 6);
         }

      }
   }

   public final void dispose() {
   }
}
