/*
 * Lunge attack: while the pet stays in range, the panel is pulled toward it and a trail tip
 * travels from the panel to the pet over lungeTime, then stays just above the pet. LungeTrail
 * reads targetX, targetY, startTime and panel directly to draw that tip. HG.pet.feed(hitRadius)
 * first runs lungeTime after entry and then at most every 400 time units. The state hands back to
 * pursuit when the pet leaves range or when the full lunge time runs out.
 */
package game;

import unnamed.HG;

final class LungeState implements GameState {
   int startTime;
   private int nextFeedTime;
   int targetX;
   int targetY;
   private Layer2 trail;
   final MenuPanel panel;

   LungeState(MenuPanel panel) {
      this.panel = panel;
      this.startTime = 0;
      this.nextFeedTime = 0;
      // -1 means no target, and LungeTrail draws nothing until update sets one.
      this.targetX = -1;
      this.targetY = -1;
      this.trail = new LungeTrail(this);
   }

   public final void enter() {
      this.startTime = HG.clock;
      this.nextFeedTime = HG.clock + MenuPanel.getLungeTime();
      MenuPanel.setStateStartTime(this.panel, HG.clock);
      MenuPanel.setAnimState(this.panel, 5);
      this.targetX = -1;
      this.targetY = -1;
      MenuPanel.setActive(this.panel, false);
      this.panel.bounce();
      TargetPicker.consider(this.panel, 14);
      this.panel.maxSpeed = MenuPanel.runSpeed * 3 / 4;
   }

   public final void leave(GameState next) {
      MenuPanel.setActive(this.panel, true);
      MenuPanel.setAnimState(this.panel, 0);
      this.targetX = -1;
      this.targetY = -1;
      this.panel.maxSpeed = MenuPanel.runSpeed;
   }

   public final void update() {
      int petX = HG.pet.x - HG.pet.width / 2;
      int petY = HG.pet.y - HG.pet.height / 2;
      int offsetX = petX - (this.panel.x - this.panel.width / 2);
      int offsetY = petY - (this.panel.y - this.panel.height / 2);
      // Only half the offset is pushed, and push itself scales down forces above 64.
      this.panel.push(offsetX / 2, offsetY / 2);
      int distSq = offsetX * offsetX + offsetY * offsetY;
      // Both limits default to 36864 (192 squared), so after loadConfig the smaller of the two
      // squares decides.
      if(distSq > MenuPanel.getAttackRadiusSq() || distSq > MenuPanel.getTrailLengthSq()) {
         MenuPanel.setState(this.panel, MenuPanel.getPursueState(this.panel));
      } else {
         if(HG.clock - this.startTime > MenuPanel.getLungeTime()) {
            this.targetX = petX;
            this.targetY = petY - 14;
         } else {
            // the tip travels towards the pet along an arc
            this.targetX = this.panel.x - this.panel.width / 2 + offsetX * (HG.clock - this.startTime) / MenuPanel.getLungeTime();
            // Worked case with lungeTime 500: at elapsed 0 the tip is 14 + 112 = 126 above the
            // panel. At 250 it has covered half the offset and is lifted 56 + 14. At 500 it
            // reaches the pet's offset, 14 above, which matches the branch above.
            this.targetY = this.panel.y - this.panel.height / 2 - 14 + offsetY * (HG.clock - this.startTime) / MenuPanel.getLungeTime() - 112 * (MenuPanel.getLungeTime() - (HG.clock - this.startTime)) / MenuPanel.getLungeTime();
         }

         // The trail layer is handed to the map on every in-range tick.
         HG.tileMap.addAnimation(this.trail);
         // Feeds come only after the tip has arrived, and then every 400 time units.
         if(HG.clock > this.nextFeedTime) {
            this.nextFeedTime = HG.clock + 400;
            HG.pet.feed(MenuPanel.getHitRadius());
         }

         // The whole lunge lasts lungeTime plus idleTime.
         if(HG.clock - this.startTime > MenuPanel.getLungeTime() + MenuPanel.getIdleTime()) {
            MenuPanel.setState(this.panel, MenuPanel.getPursueState(this.panel));
         }
      }

   }
}
