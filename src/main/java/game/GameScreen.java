/*
 * Owns every tutorial GameState and runs whichever one is current; each state holds this screen
 * and calls changeState to move on, which stamps stateStartTime for its timers. stop() starts the
 * chain at the start-delay state, which leads through intro, menu, pointer watch, score, short
 * delay, challenge, final, wait, startup, ready, countdown, result, ending and overlay. The screen
 * also keeps the message slot read by MessageOverlay and the fullness carried from countdown to
 * result.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class GameScreen extends Actor {

   private final GameState idleState = new IdleState();
   private final GameState startDelayState = new StartDelayState(this);
   final GameState introState = new IntroState(this);
   final GameState menuState = new MenuState(this);
   final GameState watchState = new PointerWatchState(this);
   final GameState scoreState = new ScoreState(this);
   final GameState shortDelayState = new ShortDelayState(this);
   final GameState challengeState = new ChallengeState(this);
   final GameState finalState = new FinalState(this);
   final GameState waitState = new TimedStartupState(this);
   final GameState startupState = new StartupState(this);
   final GameState readyState = new ReadyState(this);
   /**
    * Written by CountdownState.enter and restored on each update by ResultState.
    */
   int savedFullness = 0;
   final GameState countdownState = new CountdownState(this);
   final GameState resultState = new ResultState(this);
   final GameState endingState = new EndingState(this);
   final GameState overlayState = new OverlayState(this);
   ProgressBar scoreView = null;
   private GameState currentState;
   protected int stateStartTime;
   int messageEndTime;
   /**
    * -1 means no text; MessageOverlay.dispose then clears its lines.
    */
   int messageIndex;
   private Layer2 messageOverlay;


   /**
    * leave runs before the timestamp and switch, so it still sees the old state as current; enter
    * runs last, so it can read the new stateStartTime.
    */
   protected final void changeState(GameState next) {
      this.currentState.leave(next);
      this.stateStartTime = HG.clock;
      this.currentState = next;
      next.enter();
   }

   public final void stop() {
      this.changeState(this.startDelayState);
   }

   public final void setState(int state) {
      ;
   }

   /**
    * Advances the sequence by one update of the current state.
    */
   public final void start() {
      this.currentState.update();
   }

   public final void tick() {
      ;
   }

   public final boolean isIdle() {
      return false;
   }

   public final void paint(Graphics graphics, int x, int y) {
      ;
   }

   public final void draw(Graphics graphics, int x, int y) {
      ;
   }

   public final void drawOverlay(Graphics graphics, int x, int y) {
      ;
   }

   public final void attack(Actor other) {
      ;
   }

   public final void setTarget(int target) {
      ;
   }

   static void showMessage(GameScreen screen, int index) {
      // Each message lasts 1800 ms. The index must be set before dispose, which rewraps the text
      // from it, and the overlay is then added again.
      screen.messageEndTime = HG.clock + 1800;
      screen.messageIndex = index;
      screen.messageOverlay.dispose();
      HG.addLayer(screen.messageOverlay);
   }

   /**
    * Releases four keys and resets before building card page `page`, so no held input carries
    * into the next step.
    */
   static void beginSequence(int page) {
      HG.pet.onKeyReleased(3);
      HG.pet.onKeyReleased(4);
      HG.pet.onKeyReleased(2);
      HG.pet.onKeyReleased(5);
      HG.reset();
      HG.showScreen(new SlideControl());
      HG.buildPage(page);
   }

   public GameScreen() {
      this.currentState = this.idleState;
      this.stateStartTime = 0;
      this.messageEndTime = 0;
      this.messageIndex = -1;
      this.messageOverlay = new MessageOverlay(this);
   }
}
