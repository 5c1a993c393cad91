/*
 * Spawning state. The panel first settles: off tiles with flag 4096 it waits for its step to drop
 * below 8, and on those tiles it moves to within 8 of its center. While it stays put, it spawns a
 * Creature at its position every cooldownTime, adding each one to the host and the map. waitStart
 * holds the last time the panel moved or spawned.
 */
package game;

import unnamed.HG;

final class ShootState implements GameState {
   private int shotsLeft;
   private int waitStart;
   private final MenuPanel panel;

   ShootState(MenuPanel panel) {
      this.panel = panel;
      this.waitStart = 0;
   }

   public final void enter() {
      MenuPanel.setActive(this.panel, false);
      this.shotsLeft = MenuPanel.getBurstCount();
      this.waitStart = HG.clock;
   }

   public final void leave(GameState next) {
      MenuPanel.setActive(this.panel, true);
      MenuPanel.setAnimState(this.panel, 0);
   }

   public final void update() {
      boolean inPlace = false;
      this.panel.bounce();
      int spawnX;
      int spawnY;
      // The lookup indexes tileFlags by tile, so tile must be a valid index here.
      if((HG.tileFlags[this.panel.tile] & 4096) == 0) {
         // Tests the step just taken; bounce has already replaced velocity.
         if(this.panel.dx < 8 && this.panel.dy < 8) {
            inPlace = true;
         } else {
            this.waitStart = HG.clock;
         }
      } else {
         spawnX = MenuPanel.getCenterX(this.panel) - (this.panel.x - this.panel.width / 2);
         spawnY = MenuPanel.getCenterY(this.panel) - (this.panel.y - this.panel.height / 2);
         // Within 8 on both axes counts as in place, for example offsets (5, -8).
         if(Math.abs(spawnX) <= 8 && Math.abs(spawnY) <= 8) {
            inPlace = true;
         } else {
            this.panel.push(spawnX, spawnY);
            this.waitStart = HG.clock;
         }
      }

      if(inPlace) {
         if(MenuPanel.getAnimState(this.panel) != 2) {
            MenuPanel.setAnimState(this.panel, 2);
            // The animation clock starts at the last time the panel moved, not at the current tick.
            MenuPanel.setStateStartTime(this.panel, this.waitStart);
            // The target hint is given only once, on the tick animState first becomes 2.
            TargetPicker.consider(this.panel, 16);
         }

         // Any movement resets waitStart, so drifting restarts the wait. After getBurstCount
         // creatures the burst ends and the panel returns to idle.
         if(HG.clock - this.waitStart > MenuPanel.getCooldownTime()) {
            spawnX = this.panel.x - this.panel.width / 2;
            spawnY = this.panel.y - this.panel.height / 2;
            Creature creature = new Creature(spawnX, spawnY);
            MenuPanel.getHost(this.panel).addMember(creature);
            HG.tileMap.addItem(creature);
            // shotsLeft starts at getBurstCount on entry and drops once per creature.
            --this.shotsLeft;
            if(this.shotsLeft <= 0) {
               MenuPanel.setState(this.panel, MenuPanel.getIdleState(this.panel));
            } else {
               this.waitStart = HG.clock;
            }
         }
      }

   }
}
