/*
 * Steers a creature toward the beacon it has claimed. Step result 1 hands over to the grab state
 * and result 2 to wandering. Leaving for any state other than grab releases the claim on both
 * sides.
 */
package game;

final class AttachState implements GameState {
    private final Creature owner;

    AttachState(Creature owner) {
        this.owner = owner;
    }

    public final void enter() {
    }

    public final void leave(GameState next) {
        if (next != Creature.getGrabState(this.owner)) {
            Creature.getTarget(this.owner).clearTarget(this.owner);
            Creature.assignTarget(this.owner, null);
        }

    }

    public final void update() {
        int targetX = Creature.getTarget(this.owner).x;
        int targetY = Creature.getTarget(this.owner).y;
        int step = this.owner.stepToward(targetX, targetY);
        this.owner.steering.queueState(1);
        if (step == 2) {
            this.owner.switchState(Creature.getWanderState(this.owner));
        }

        if (step == 1) {
            this.owner.switchState(Creature.getGrabState(this.owner));
        }

    }
}
