/*
 * Result step: entering places a Layer at (512, 560) on the map and pans the camera to it. Each
 * update pins the pet's fullness to the value saved when the countdown began. While the pan is in
 * state 2, it shows message 181 and, after 2800 ms, opens card 32 and advances the pan.
 */
package game;

import unnamed.HG;

final class ResultState implements GameState {

   private Layer layer;
   private SmoothFollower cameraPan;
   private int lastTime;
   private final GameScreen owner;


   ResultState(GameScreen owner) {
      super();
      this.owner = owner;
      this.lastTime = 0;
   }

   public final void update() {
      // Undoes any fullness change, including the countdown's ramp, on every update.
      if(HG.pet.fullness != this.owner.savedFullness) {
         HG.pet.fullness = this.owner.savedFullness;
      }

      // Finishing the layer ends this state regardless of the pan.
      if(this.layer.consumed) {
         GameScreen.beginSequence(33);
         this.owner.changeState(this.owner.endingState);
      } else if(this.cameraPan.isActive()) {
         this.cameraPan.update();
         switch(this.cameraPan.state) {
         case 1:
            // The timer restarts while in pan state 1, so the 2800 ms counts from state 2.
            this.lastTime = HG.clock;
            return;
         case 2:
            if(HG.clock - this.lastTime >= 2800) {
               // Opens card 32 before advancing the pan.
               GameScreen.beginSequence(33 - 1);
               this.cameraPan.advance();
               break;
            } else if(HG.clock - this.lastTime == 100) {
               GameScreen.showMessage(this.owner, 181);
               return;
            }
         default:
            return;
         }
      }

   }

   public final void enter() {
      this.layer = new Layer(512, 560, 1);
      HG.tileMap.addItem(this.layer);
      this.cameraPan = new SmoothFollower(this.layer, HG.getCamera());
      this.cameraPan.start();
   }

   public final void leave(GameState next) {
      if(this.cameraPan != null && this.cameraPan.isActive()) {
         this.cameraPan.stop();
      }

   }
}
