/*
 * Step contract: enter on arrival, update while current, leave given the next state.
 */
package game;

public interface GameState {

   void update();

   void enter();

   void leave(GameState next);
}
