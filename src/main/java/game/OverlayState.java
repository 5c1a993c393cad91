package game;

import unnamed.HG;

final class OverlayState implements GameState {

   private final GameScreen owner;


   OverlayState(GameScreen owner) {
      super();
      this.owner = owner;
   }

   public final void update() {
      // After 1.8 s, once the message is gone, state 14 ends the tutorial as won.
      if(HG.clock - this.owner.stateStartTime >= 1800) {
         HG.setState(14, 0);
      }

   }

   public final void enter() {
      // The message lasts 1800 ms, the same span before the tutorial ends.
      GameScreen.showMessage(this.owner, 186);
   }

   public final void leave(GameState next) {
      ;
   }
}
