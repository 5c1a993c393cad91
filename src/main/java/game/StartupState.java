package game;

import unnamed.HG;

final class StartupState implements GameState {

   /**
    * Display brightness saved on enter and restored when phase 0 completes or the menu panel
    * closes.
    */
   private int savedBrightness;
   private MenuPanel menuPanel;
   private SmoothFollower cameraPan;
   private int startTime;
   private int phase;
   private final GameScreen owner;


   StartupState(GameScreen owner) {
      super();
      this.owner = owner;
      this.savedBrightness = 0;
      this.startTime = 0;
      this.phase = 0;
   }

   public final void update() {
      // Closing the menu panel skips ahead to the ready state at any point, with the saved
      // brightness back.
      if(!this.menuPanel.isIdle()) {
         HG.getCanvas().brightness = this.savedBrightness;
         this.owner.changeState(this.owner.readyState);
      } else if(this.cameraPan.isActive()) {
         this.cameraPan.update();
         switch(this.cameraPan.state) {
         case 1:
            // Pan state 1 keeps restarting the timer, so the 2800 ms wait counts from when
            // state 2 begins.
            this.startTime = HG.clock;
            return;
         case 2:
            if(HG.clock - this.startTime >= 2800) {
               // Phase 0 restores brightness; any later phase returns the screen to the pet's
               // listener and advances the pan.
               if(this.phase == 0) {
                  GameScreen.beginSequence(28);
                  HG.getCanvas().brightness = this.savedBrightness;
                  HG.getCanvas().refresh();
                  this.phase = 1;
               } else {
                  GameScreen.beginSequence(29);
                  HG.addLayer(HG.pet.faceLayer);
                  this.cameraPan.advance();
                  this.phase = 2;
               }
               break;
            } else if(HG.clock - this.startTime == 100) {
               GameScreen.showMessage(this.owner, 180);
               return;
            }
         default:
            return;
         }
      }

   }

   public final void enter() {
      this.phase = 0;
      this.savedBrightness = HG.getCanvas().brightness;
      // Dims the display to 64 while the menu is shown; update restores the saved value.
      HG.getCanvas().brightness = 64;
      HG.getCanvas().refresh();
      Group group = new Group(192, 952);
      this.menuPanel = new MenuPanel(group);
      HG.tileMap.addMarker(group);
      HG.tileMap.addItem(this.menuPanel);
      this.cameraPan = new SmoothFollower(this.menuPanel, HG.getCamera());
      this.cameraPan.start();
      // The progress bar is pushed before the queue badge.
      HG.addLayer(new ProgressBar());
      HG.addLayer(new QueueBadge());
   }

   public final void leave(GameState next) {
      // Null check covers leave before enter has run.
      if(this.cameraPan != null && this.cameraPan.isActive()) {
         this.cameraPan.stop();
      }

   }
}
