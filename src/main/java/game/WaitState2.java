/*
 * A timed flee for a Creature. enter sets flee speed, turns auto mode off and picks a random
 * deadline. update runs toward an escape target until the deadline, and leave restores base speed
 * and auto mode. A target x of -1 means no target is chosen.
 */
package game;

import unnamed.HG;

final class WaitState2 implements GameState {


    WaitState2(Creature owner) {
        this.owner = owner;
    }

    public final void enter() {
        Creature.setTargetX(this.owner, -1);
        this.deadline = HG.clock + Sprites.random(Creature.getBurstLimit(), Creature.getBurstRange());
        this.owner.speed = Creature.getFleeSpeed();
        Creature.setAutoMode(this.owner, false);
    }

    public final void leave(GameState next) {
        Creature.setTargetX(this.owner, -1);
        this.owner.speed = Creature.getBaseSpeed();
        this.deadline = -1;
        Creature.setAutoMode(this.owner, true);
    }

    public final void update() {
        if (HG.clock > this.deadline) {
            this.owner.switchState(Creature.getWaitState(this.owner));
        } else {
            if (Creature.getTargetX(this.owner) == -1) {
                Creature.chooseEscapeTarget(this.owner);
            }

            int stepResult = this.owner.stepToward(Creature.getTargetX(this.owner), Creature.getTargetY(this.owner));
            this.owner.steering.queueState(2);
            // Step results 1 and 2 both drop the target, so a fresh escape target is chosen on the
            // next update.
            if (stepResult == 2) {
                Creature.setTargetX(this.owner, -1);
            } else if (stepResult == 1) {
                Creature.setTargetX(this.owner, -1);
            }

        }
    }

    private final Creature owner;
    private int deadline;
}
