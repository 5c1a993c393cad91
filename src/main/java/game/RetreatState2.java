package game;

import unnamed.HG;

final class RetreatState2 implements GameState {
   private int retreatStart;
   private final MenuPanel panel;

   RetreatState2(MenuPanel panel) {
      this.panel = panel;
      this.retreatStart = 0;
   }

   public final void enter() {
      MenuPanel.setActive(this.panel, false);
      this.retreatStart = HG.clock;
      MenuPanel.setStateStartTime(this.panel, this.retreatStart);
      // Anim state 3 drives the rising body animation in paintOverlay for the first second.
      MenuPanel.setAnimState(this.panel, 3);
   }

   public final void leave(GameState next) {
   }

   public final void update() {
      // After 20000 ticks the panel is removed, with tile, x and y first set to -1.
      if(HG.clock - this.retreatStart > 20000) {
         this.panel.tile = -1;
         this.panel.x = this.panel.y = -1;
         HG.tileMap.queueRemoval(this.panel);
      } else {
         // One second in, anim state 4 is set once and four spawns form a two-by-two grid, 32
         // apart across and 28 down.
         if(MenuPanel.getAnimState(this.panel) != 4 && HG.clock - this.retreatStart > 1000) {
            MenuPanel.setStateStartTime(this.panel, HG.clock);
            MenuPanel.setAnimState(this.panel, 4);
            HG.tileMap.markEdges(this.panel.x - 32, this.panel.y - 28);
            HG.tileMap.markEdges(this.panel.x - 32 - 32, this.panel.y - 28);
            HG.tileMap.markEdges(this.panel.x - 32 - 32, this.panel.y - 28 - 28);
            HG.tileMap.markEdges(this.panel.x - 32, this.panel.y - 28 - 28);
         }

      }
   }
}
