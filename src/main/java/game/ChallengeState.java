/*
 * Drives the challenge step: enter spawns a Creature away from the pet and starts a camera pan to
 * it. While the pan is in its state 2, update steps a phase counter from 0 to 3 on delays measured
 * from lastTime. Once the creature stops being idle, the screen moves to the final state, whatever
 * the phase.
 */
package game;

import unnamed.HG;

final class ChallengeState implements GameState {

   private Creature creature;
   private SmoothFollower cameraPan;
   /**
    * Reference time for phase delays; it can be set ahead of HG.clock to lengthen the next wait.
    */
   private int lastTime;
   private int phase;
   private final GameScreen owner;


   ChallengeState(GameScreen owner) {
      super();
      this.owner = owner;
      this.lastTime = 0;
      this.phase = 0;
   }

   public final void update() {
      if(!this.creature.isIdle()) {
         this.owner.changeState(this.owner.finalState);
      } else if(this.cameraPan.isActive()) {
         this.cameraPan.update();
         switch(this.cameraPan.state) {
         case 1:
            this.lastTime = HG.clock;
            return;
         case 2:
            if(this.phase <= 0 || HG.clock - this.lastTime < 1000) {
               if(this.phase == 0 && HG.clock - this.lastTime == 100) {
                  GameScreen.showMessage(this.owner, 176);
               }
            } else if(this.phase == 1) {
               GameScreen.beginSequence(26);
               this.phase = 2;
               // lastTime lands 500 ms ahead, so the phase 2 step comes 1500 ms from now.
               this.lastTime = HG.clock - 500 + 1000;
            } else if(this.phase == 2) {
               GameScreen.showMessage(this.owner, 174);
               // Phase 3 then waits 1800 + 1000 = 2800 ms.
               this.lastTime = HG.clock + 1800;
               this.phase = 3;
            } else {
               GameScreen.beginSequence(25);
               this.cameraPan.advance();
            }

            // Any fill of the pet moves phase 0 on; min caps lastTime at now.
            if(this.phase == 0 && HG.pet.fullness > 0) {
               this.phase = 1;
               // E.g. lastTime 4000 and the fill seen at 5000: min(5000, 5800) = 5000, so card 26
               // opens at 6000.
               this.lastTime = Math.min(HG.clock, this.lastTime + 1800);
               return;
            }
         default:
            return;
         }
      }

   }

   public final void enter() {
      this.phase = 0;
      int spawnX = 1152;
      int spawnY = 952;
      int dx = spawnX - (HG.pet.x - HG.pet.width / 2);
      int dy = spawnY - (HG.pet.y - HG.pet.height / 2);
      // spawn at the other corner when the pet is too close
      if(dx * dx + dy * dy < 147456) {
         spawnX = 192;
         spawnY = 168;
      }

      HG.pet.retreat();
      this.creature = new Creature(spawnX, spawnY);
      HG.tileMap.addItem(this.creature);
      this.cameraPan = new SmoothFollower(this.creature, HG.getCamera());
      this.cameraPan.start();
   }

   public final void leave(GameState next) {
      // cameraPan stays null until the first enter.
      if(this.cameraPan != null && this.cameraPan.isActive()) {
         this.cameraPan.stop();
      }

   }
}
