/*
 * Serves as the screen's wait state: 1500 ms after the final step switches here, it moves on to
 * the startup state.
 */
package game;

import unnamed.HG;

final class TimedStartupState implements GameState {

   private final GameScreen owner;


   TimedStartupState(GameScreen owner) {
      super();
      this.owner = owner;
   }

   public final void update() {
      if(HG.clock - this.owner.stateStartTime >= 1500) {
         this.owner.changeState(this.owner.startupState);
      }

   }

   public final void enter() {
      ;
   }

   public final void leave(GameState next) {
      ;
   }
}
