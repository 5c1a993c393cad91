package game;

import unnamed.HG;

final class OverlayState implements GameState {

   private final GameScreen owner;


   OverlayState(GameScreen owner) {
      super();
      this.owner = owner;
   }

   public final void update() {
      // After 1.8 s this plays sound 14 on every update; it never changes state.
      if(HG.clock - this.owner.stateStartTime >= 1800) {
         HG.setState(14, 0);
      }

   }

   public final void enter() {
      // The message lasts 1800 ms, the same span before the sound starts.
      GameScreen.showMessage(this.owner, 186);
   }

   public final void leave(GameState next) {
      ;
   }
}
