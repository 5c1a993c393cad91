/*
 * Closing state after the challenge: it shows message 195 on entry. At 1500 ms it shows the
 * message again and adds a menu button and a scheduled slide screen, and at 3400 ms it opens card
 * 27 and moves to the wait state.
 */
package game;

import unnamed.HG;

final class FinalState implements GameState {

   /**
    * Set once the 1500 ms extras are added; enter does not clear it.
    */
   private boolean shown;
   private final GameScreen owner;


   FinalState(GameScreen owner) {
      super();
      this.owner = owner;
      this.shown = false;
   }

   public final void update() {
      if(HG.clock - this.owner.stateStartTime >= 1500 && !this.shown) {
         GameScreen.showMessage(this.owner, 195);
         HG.addLayer(new MenuButton(7, 261, 0, -1));
         SlideScreen slideScreen;
         HG.addLayer(slideScreen = new SlideScreen());
         Scheduler.get().add(slideScreen);
         this.shown = true;
      }

      if(HG.clock - this.owner.stateStartTime >= 3400) {
         GameScreen.beginSequence(27);
         this.owner.changeState(this.owner.waitState);
      }

   }

   public final void enter() {
      GameScreen.showMessage(this.owner, 195);
   }

   public final void leave(GameState next) {
      ;
   }
}
