/*
 * No-op state; PathFollower starts in one before any real state is set.
 */
package game;

final class NullState implements GameState {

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
