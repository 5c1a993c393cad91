/*
 * Search phase of a Runner. Entering it clears the target. Each update calls pickSpawnTile with a
 * widening radius until a tile is claimed, then switches to the chase state.
 */
package game;

import unnamed.HG;

final class SearchState implements GameState {

    private final Runner guard;
    private int enterTime;

    SearchState(Runner guard) {
        this.guard = guard;
        this.enterTime = 0;
    }

    public final void enter() {
    	Runner.clearTargetX(guard);
    	Runner.clearTargetY(guard);
    	Runner.clearTargetTile(guard);
        enterTime = HG.clock;
    }

    public final void leave(GameState next) {
    }

    public final void update() {
    	if(Runner.getTargetX(guard) != -1){
        Runner.changeState(guard, Runner.getChaseState(guard));
    	} else {
    		// search radius grows the longer no tile is found
    		int radius = (HG.clock - enterTime) / 25 + 1;
            // For example, at 100 ms the radius is 5, so the search reaches 2 tiles each way.
            Runner.pickSpawnTile(guard, radius);
    	}
    }
}
