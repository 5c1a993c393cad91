package game;

import unnamed.HG;

final class ApproachState implements GameState {
   private int lastMoveTime;
   private final MenuPanel panel;

   ApproachState(MenuPanel panel) {
      this.panel = panel;
      this.lastMoveTime = 0;
   }

   public final void enter() {
      MenuPanel.setActive(this.panel, false);
      this.lastMoveTime = HG.clock;
   }

   public final void leave(GameState next) {
      MenuPanel.setActive(this.panel, true);
      MenuPanel.setAnimState(this.panel, 0);
   }

   public final void update() {
      this.panel.bounce();
      int offsetX = MenuPanel.getCenterX(this.panel) - this.panel.x + this.panel.width / 2;
      int offsetY = MenuPanel.getCenterY(this.panel) - this.panel.y + this.panel.height / 2;
      // Within 8 units of the center on both axes counts as arrived; anim state 1 is set once, on
      // the first arriving tick.
      if(Math.abs(offsetX) <= 8 && Math.abs(offsetY) <= 8) {
         if(MenuPanel.getAnimState(this.panel) == 0) {
            MenuPanel.setAnimState(this.panel, 1);
            MenuPanel.setStateStartTime(this.panel, HG.clock);
         }

         // lastMoveTime stops updating once arrived, so the drain waits a full waitTime of
         // standing still before returning to idle.
         if(HG.clock - this.lastMoveTime > MenuPanel.getWaitTime()) {
            MenuPanel.getHost(this.panel).drain(MenuPanel.getAttackRange());
            MenuPanel.setState(this.panel, MenuPanel.getIdleState(this.panel));
         }
      } else {
         this.panel.push(offsetX, offsetY);
         this.lastMoveTime = HG.clock;
      }
   }
}
