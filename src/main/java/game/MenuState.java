package game;

import unnamed.HG;

final class MenuState implements GameState {

   private final GameScreen owner;


   MenuState(GameScreen owner) {
      super();
      this.owner = owner;
   }

   public final void update() {
      // Half a second after opening card 22, goes on to watch the pointer.
      if(HG.clock - this.owner.stateStartTime >= 500) {
         this.owner.changeState(this.owner.watchState);
      }

   }

   public final void enter() {
      GameScreen.beginSequence(22);
   }

   public final void leave(GameState next) {
      ;
   }
}
