/*
 * Pauses a creature for a random time drawn between 500 and 2500 ms, stored as its wait deadline,
 * then returns it to the decide state. Leaving clears the deadline back to -1.
 */
package game;

import unnamed.HG;

final class WaitState implements GameState {
    private final Creature owner;

    WaitState(Creature owner) {
        this.owner = owner;
    }

    public final void enter() {
        Creature.setWaitDeadline(this.owner, HG.clock + Sprites.random(500, 2500));
        this.owner.steering.queueState(0);
    }

    public final void leave(GameState next) {
        Creature.setWaitDeadline(this.owner, -1);
    }

    public final void update() {
        if (HG.clock >= Creature.getWaitDeadline(this.owner)) {
            this.owner.switchState(Creature.getDecideState(this.owner));
        }

    }
}
