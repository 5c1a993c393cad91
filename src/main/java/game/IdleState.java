package game;

/**
 * Placeholder state with no behavior, used before the sequence starts.
 */
final class IdleState implements GameState {

   public final void update() {
      ;
   }

   public final void enter() {
      ;
   }

   public final void leave(GameState next) {
      ;
   }
}
