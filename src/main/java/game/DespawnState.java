/*
 * Removal phase of a Runner guard. Entering shows state id 2 and turns off its proximity trigger.
 * After more than 1000 ms it switches once to id 3 and marks edges at four points. After 20000 ms
 * it moves the guard to (-1,-1) and queues it for removal.
 */
package game;

import unnamed.HG;

final class DespawnState implements GameState {

    private final Runner guard;

    private int enterTime;

    DespawnState(Runner guard) {
        this.guard = guard;
        this.enterTime = 0;
    }

    public final void enter() {
    	Runner.setActive(guard, false);
    	Runner.setStateId(guard, 2);
    	Runner.setStateStart(guard, HG.clock);
        enterTime = HG.clock;
    }

    public final void leave(GameState next) {
    }

    public final void update() {
        if (HG.clock - enterTime > 20000) {
            guard.y = -1;
            guard.x = -1;
            HG.tileMap.queueRemoval(guard);
            return;
        }
        // The id check makes this block run only once. The four points sit at offsets (-32,-28),
        // (-64,-28), (-64,-56) and (-32,-56) from the guard.
        if (Runner.getStateId(guard) != 3 && HG.clock - enterTime > 1000) {
        	Runner.setStateStart(guard, HG.clock);
        	Runner.setStateId(guard, 3);
            HG.tileMap.markEdges((guard.x - 32),
            		(guard.y - 28));
            HG.tileMap.markEdges(((guard.x - 32) - 32),
            		(guard.y - 28));
            HG.tileMap.markEdges(((guard.x - 32) - 32),
            		((guard.y - 28) - 28));
            HG.tileMap.markEdges((guard.x - 32),
            		((guard.y - 28) - 28));
        }
    }
}
