/*
 * Opens card 23 and records where the pet stands, waits for it to move from there, and one second
 * after the first move hands over to the score state.
 */
package game;

import unnamed.HG;

final class PointerWatchState implements GameState {

   private int startX;
   private int startY;
   /**
    * Set by the first update that sees a changed x or y; later moves do not restart the 1000 ms.
    */
   private boolean moved;
   private int movedTime;
   private final GameScreen owner;


   PointerWatchState(GameScreen owner) {
      super();
      this.owner = owner;
      this.moved = false;
      this.movedTime = 0;
   }

   public final void update() {
      if(!this.moved) {
         if(this.startX != HG.pet.x || this.startY != HG.pet.y) {
            this.moved = true;
            this.movedTime = HG.clock;
         }
      } else if(HG.clock - this.movedTime >= 1000) {
         this.owner.changeState(this.owner.scoreState);
         return;
      }

   }

   public final void enter() {
      this.startX = HG.pet.x;
      this.startY = HG.pet.y;
      this.moved = false;
      this.movedTime = 0;
      GameScreen.beginSequence(23);
   }

   public final void leave(GameState next) {
      ;
   }
}
