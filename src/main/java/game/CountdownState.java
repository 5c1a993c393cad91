/*
 * Ramps the pet's fullness from 0 up to half of PetSprite.maxFill over the first second, then
 * opens card 31 and hands over to the result state.
 */
package game;

import unnamed.HG;

final class CountdownState implements GameState {

   private final GameScreen owner;


   CountdownState(GameScreen owner) {
      super();
      this.owner = owner;
   }

   public final void update() {
      int elapsed;
      if((elapsed = HG.clock - this.owner.stateStartTime) <= 1000) {
         HG.pet.fullness = PetSprite.maxFill / 2 * elapsed / 1000;
      } else {
         GameScreen.beginSequence(31);
         this.owner.changeState(this.owner.resultState);
      }

   }

   public final void enter() {
      // ResultState pins fullness back to this value on every update.
      this.owner.savedFullness = HG.pet.fullness;
   }

   public final void leave(GameState next) {
      ;
   }
}
