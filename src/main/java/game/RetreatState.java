/*
 * Final state of a creature: auto mode is off and the pose is 4. Once 10000 ms have passed since
 * entry, each update queues the creature for removal.
 */
package game;

import unnamed.HG;

final class RetreatState implements GameState {
    private final Creature owner;

    RetreatState(Creature owner) {
        this.owner = owner;
    }

    public final void enter() {
        Creature.setAutoMode(this.owner, false);
        this.owner.steering.idlePose = 4;
    }

    public final void leave(GameState next) {
    }

    public final void update() {
        if (HG.clock - this.owner.stateStart > 10000) {
            HG.tileMap.queueRemoval(this.owner);
        }

    }
}
