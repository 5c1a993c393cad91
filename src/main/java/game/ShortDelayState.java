/*
 * Holds for 300 ms after the score step, then switches to the challenge state; enter and leave do
 * nothing.
 */
package game;

import unnamed.HG;

final class ShortDelayState implements GameState {

   private final GameScreen owner;


   ShortDelayState(GameScreen owner) {
      super();
      this.owner = owner;
   }

   public final void update() {
      if(HG.clock - this.owner.stateStartTime >= 300) {
         this.owner.changeState(this.owner.challengeState);
      }

   }

   public final void enter() {
      ;
   }

   public final void leave(GameState next) {
      ;
   }
}
