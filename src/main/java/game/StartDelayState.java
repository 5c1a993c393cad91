/*
 * First step after GameScreen.stop: waits 1000 ms from the switch, then moves to the intro state;
 * enter and leave do nothing.
 */
package game;

import unnamed.HG;

final class StartDelayState implements GameState {

   private final GameScreen owner;


   StartDelayState(GameScreen owner) {
      super();
      this.owner = owner;
   }

   public final void update() {
      if(HG.clock - this.owner.stateStartTime >= 1000) {
         this.owner.changeState(this.owner.introState);
      }

   }

   public final void enter() {
      ;
   }

   public final void leave(GameState next) {
      ;
   }
}
