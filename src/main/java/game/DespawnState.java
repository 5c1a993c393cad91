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
    	Runner.setStateStart(guard, HG.now);
        enterTime = HG.now;
    }

    public final void leave(GameState next) {
    }

    public final void update() {
        // Removed after 20 s. Its position is set to -1 first.
        if (HG.now - enterTime > 20000) {
        	Runner runner = guard;
            runner.y = -1;
            runner.x = -1;
            HG.world.remove(guard);
            return;
        }
        // One second in, the state id changes to 3 once, so draw methods show the despawned
        // sprite. Dust spawns at four points offset by half a tile.
        if (Runner.getStateId(guard) != 3 && HG.now - enterTime > 1000) {
        	Runner.setStateStart(guard, HG.now);
        	Runner.setStateId(guard, 3);
            (HG.world).spawnDust((guard.x - 32),
            		(guard.y - 28));
            (HG.world).spawnDust(((guard.x - 32) - 32),
            		(guard.y - 28));
            (HG.world).spawnDust(((guard.x - 32) - 32),
            		((guard.y - 28) - 28));
            (HG.world).spawnDust((guard.x - 32),
            		((guard.y - 28) - 28));
        }
    }
}
