/*
 * Carries a creature's claimed beacon to the nearest group, chosen once on entry. Arrival means
 * step result 1, or being closer than 64 to the group's centre summed over both axes. On arrival
 * the beacon's timer is added to the group as charge, the claim is dropped and the creature goes
 * idle.
 */
package game;

final class FindNearestState implements GameState {
    private final Creature owner;
    private Group target;

    FindNearestState(Creature owner) {
        this.owner = owner;
    }

    public final void enter() {
        this.target = Creature.findNearestGroup(this.owner);
    }

    public final void leave(GameState next) {
        this.target = null;
    }

    public final void update() {
        // With no groups on the map, the creature keeps its beacon and goes back to deciding.
        if (this.target == null) {
            this.owner.switchState(Creature.getDecideState(this.owner));
        } else {
            this.owner.steering.queueState(1);
            int centerX = this.target.x + this.target.width / 2;
            int centerY = this.target.y + this.target.height / 2;
            int step;
            if ((step = this.owner.stepToward(centerX, centerY)) == 1 || Math.abs(centerX - (this.owner.x - this.owner.width / 2)) + Math.abs(centerY - (this.owner.y - this.owner.height / 2)) < 64) {
                Creature.getTarget(this.owner).clearTarget(this.owner);
                this.target.addCharge(Creature.getTarget(this.owner).timer);
                Creature.assignTarget(this.owner, null);
                this.owner.switchState(Creature.getIdleState(this.owner));
            } else if (step == 2) {
                this.owner.onStep();
            }

        }
    }
}
