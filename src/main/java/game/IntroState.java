/*
 * Shows message 168 on entry and, 2300 ms after the switch, hands over to the menu state.
 */
package game;

import unnamed.HG;

final class IntroState implements GameState {

   private final GameScreen owner;


   IntroState(GameScreen owner) {
      super();
      this.owner = owner;
   }

   public final void update() {
      if(HG.clock - this.owner.stateStartTime >= 2300) {
         this.owner.changeState(this.owner.menuState);
      }

   }

   public final void enter() {
      GameScreen.showMessage(this.owner, 168);
   }

   public final void leave(GameState next) {
      ;
   }
}
