/*
 * Score step: entering fades in the scoreboard and shows message 172. Once phase 1 has begun, the
 * pet gaining more than 8 food hands over to the short delay state.
 */
package game;

import unnamed.HG;

final class ScoreState implements GameState {

   private int startFood;
   private int phase;
   private final GameScreen owner;


   ScoreState(GameScreen owner) {
      super();
      this.owner = owner;
      this.startFood = 0;
      this.phase = 0;
   }

   public final void update() {
      if(this.phase == 0) {
         // Phase 0 waits 2.8 s, then opens card 24 and takes a fresh food baseline.
         if(HG.clock - this.owner.stateStartTime >= 2800) {
            GameScreen.beginSequence(24);
            this.phase = 1;
            // Food gained during phase 0 does not count toward the 9 needed.
            this.startFood = HG.pet.food;
         }
      } else if(HG.pet.food - this.startFood > 8) {
         this.owner.changeState(this.owner.shortDelayState);
      }

   }

   public final void enter() {
      this.phase = 0;
      this.startFood = HG.pet.food;
      // Created once and kept on the screen across re-entries.
      if(this.owner.scoreView == null) {
         this.owner.scoreView = new ProgressBar();
      }

      HG.addLayer(HG.scoreBoard);
      HG.scoreBoard.beginFadeIn();
      GameScreen.showMessage(this.owner, 172);
   }

   public final void leave(GameState next) {
      ;
   }
}
