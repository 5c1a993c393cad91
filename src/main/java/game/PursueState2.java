/*
 * Chase state. Each tick it lunges when the pet is within sight range and not hidden, and heads
 * for orbit when the pet is beyond chaserFleeDistance on an axis or the panel has strayed more
 * than fleeDistance from its center (the stray and timeout checks are skipped while frozen).
 * Otherwise it steers at the pet while inside the attack radius and for shootTime afterwards. Once
 * the host has room, it schedules a switch to shooting 500 to 1500 later.
 */
package game;

import unnamed.HG;

final class PursueState2 implements GameState {
   private int lastInRange;
   private int giveUpTime;
   private final MenuPanel panel;

   PursueState2(MenuPanel panel) {
      this.panel = panel;
      this.lastInRange = 0;
      // -1 means no switch to shooting is scheduled; enter clears it again.
      this.giveUpTime = -1;
   }

   public final void enter() {
      MenuPanel.setActive(this.panel, false);
      this.panel.maxSpeed = MenuPanel.runSpeed;
      this.giveUpTime = -1;
   }

   public final void leave(GameState next) {
      MenuPanel.setActive(this.panel, true);
   }

   public final void update() {
      TargetPicker.consider(this.panel, 10);
      int petX = HG.pet.x - HG.pet.width / 2;
      int petY = HG.pet.y - HG.pet.height / 2;
      int offsetX = petX - this.panel.x + this.panel.width / 2;
      int offsetY = petY - this.panel.y + this.panel.height / 2;
      // When frozen the axis box is skipped, so the pet counts as near wherever it is.
      if(HG.frozen || Math.abs(offsetX) <= HG.gameStageConfig.chaserFleeDistance && Math.abs(offsetY) <= HG.gameStageConfig.chaserFleeDistance) {
         if(offsetX * offsetX + offsetY * offsetY < MenuPanel.getSightRangeSq() && !HG.hidden) {
            MenuPanel.setState(this.panel, MenuPanel.getLungeState(this.panel));
            return;
         }
      } else {
         MenuPanel.setState(this.panel, MenuPanel.getOrbitState(this.panel));
         return;
      }

      if(!HG.frozen) {
         int homeX = MenuPanel.getCenterX(this.panel) - this.panel.x + this.panel.width / 2;
         int homeY = MenuPanel.getCenterY(this.panel) - this.panel.y + this.panel.height / 2;
         // With the default fleeDistance of 448, the squared limit is 200704.
         if(homeX * homeX + homeY * homeY > MenuPanel.getFleeDistance() * MenuPanel.getFleeDistance()) {
            MenuPanel.setState(this.panel, MenuPanel.getOrbitState(this.panel));
            return;
         }
      }

      this.panel.bounce();
      // Inside the attack radius the panel pushes and refreshes lastInRange. After leaving it,
      // chasing continues for shootTime.
      if(offsetX * offsetX + offsetY * offsetY < MenuPanel.getAttackRadiusSq()) {
         this.panel.push(offsetX, offsetY);
         this.lastInRange = HG.clock;
      } else if(HG.clock - this.lastInRange < MenuPanel.getShootTime()) {
         this.panel.push(offsetX, offsetY);
      } else if(!HG.frozen) {
         MenuPanel.setState(this.panel, MenuPanel.getOrbitState(this.panel));
      }

      // The switch time is set once per stint while the host has room, and it is not cleared if
      // the room goes away.
      if(MenuPanel.getHost(this.panel).hasRoom() && this.giveUpTime == -1) {
         this.giveUpTime = HG.clock + Sprites.random(500, 1500);
      }

      // The switch is held back while frozen and runs on the first tick after the scheduled time.
      if(!HG.frozen && this.giveUpTime != -1 && HG.clock > this.giveUpTime) {
         MenuPanel.setState(this.panel, MenuPanel.getShootState(this.panel));
      }
   }
}
