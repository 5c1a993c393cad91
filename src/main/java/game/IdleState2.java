/*
 * Keeps the creature in its idle pose with auto mode on. Once 100 ms have passed since stateStart,
 * it switches to chase while HG.alerted is set, or to wander otherwise.
 */
package game;

import unnamed.HG;

final class IdleState2 implements GameState {
    private final Creature owner;

    IdleState2(Creature owner) {
        this.owner = owner;
    }

    public final void enter() {
        Creature.setAutoMode(this.owner, true);
        this.owner.steering.queueState(0);
        this.owner.steering.idlePose = 1;
    }

    public final void leave(GameState next) {
    }

    public final void update() {
        if (Creature.getTarget(this.owner) != null) {
            this.owner.switchState(Creature.getNearestState(this.owner));
        }
        if (HG.clock - this.owner.stateStart < 100) {
            return;
        }
        if (HG.alerted) {
            owner.switchState(Creature.getChaseState(this.owner));
        } else {
            owner.switchState(Creature.getWanderState(this.owner));
        }
    }
}
