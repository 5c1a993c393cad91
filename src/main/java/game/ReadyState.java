/*
 * Pause between the startup step and the countdown; it does no work on enter or leave and times
 * itself from the stateStartTime that GameScreen.changeState stamps.
 */
package game;

import unnamed.HG;

final class ReadyState implements GameState {

   private final GameScreen owner;


   ReadyState(GameScreen owner) {
      super();
      this.owner = owner;
   }

   public final void update() {
      // Waits 2 s, then opens card 30 and starts the countdown.
      if(HG.clock - this.owner.stateStartTime >= 2000) {
         GameScreen.beginSequence(30);
         this.owner.changeState(this.owner.countdownState);
      }

   }

   public final void enter() {
      ;
   }

   public final void leave(GameState next) {
      ;
   }
}
