package game;

import unnamed.HG;

final class ChaseState implements GameState {

    private final Runner guard;
    private int enterTime;

    ChaseState(Runner guard) {
        this.guard = guard;
        this.enterTime = 0;
    }

    /**
     * Clearing active stops Runner.update from pulling the guard into attack on its way to the
     * tile. leave restores it and the state id.
     */
    public final void enter() {
        Runner.setActive(guard, false);
    }

    public final void leave(GameState next) {
        Runner.setActive(guard, true);
        Runner.setStateId(guard, 0);
    }

    public final void update() {
        guard.bounce();

        int offsetX = Runner.getTargetX(guard) - (guard.x - (guard.width / 2));
        int offsetY = Runner.getTargetY(guard) - (guard.y - (guard.height / 2));

        if ((offsetX < 0 ? -offsetX : offsetX) < 8 && (offsetY < 0 ? -offsetY : offsetY) < 8) {
            // reached the target tile
            if (Runner.getStateId(guard) == 0) {
                Runner.setStateId(guard, 1);
                Runner.setStateStart(guard, HG.now);
                TargetPicker.considerWithScore(guard, 0x0F, 6);
            }

            // enterTime is refreshed every frame while moving, so this delay counts from arrival.
            // Afterwards the tile is released, the target cleared and a respawn deadline set
            // before idling.
            if (HG.now - enterTime > Runner.getAttackDelay()) {
                (HG.world).spawnEffect(Runner.getTargetX(guard), Runner.getTargetY(guard));
                (HG.world).releaseTile(Runner.getTargetTile(guard));
                Runner.clearTargetX(guard);
                Runner.setRetries(guard, HG.now + Sprites.randomBetween(Runner.getMinRespawn(), Runner.getMaxRespawn()));
                Runner.changeState(guard, Runner.getIdleState(guard));
            }
        } else {
            guard.push(offsetX, offsetY);
            enterTime = HG.now;
        }
    }
}
