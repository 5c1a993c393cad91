/*
 * Short pause state after the result step; it does nothing on enter or leave and times itself from
 * the stateStartTime that GameScreen.changeState stamps.
 */
package game;

import unnamed.HG;

final class EndingState implements GameState {

   private final GameScreen owner;


   EndingState(GameScreen owner) {
      super();
      this.owner = owner;
   }

   public final void update() {
      // After 1 s opens card 34 and shows the overlay.
      if(HG.clock - this.owner.stateStartTime >= 1000) {
         GameScreen.beginSequence(34);
         this.owner.changeState(this.owner.overlayState);
      }

   }

   public final void enter() {
      ;
   }

   public final void leave(GameState next) {
      ;
   }
}
