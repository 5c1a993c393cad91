/*
 * Holds a creature still for the grab delay. It then takes the claimed beacon off the map, setting
 * its position and tile to -1, and moves on to carry it to the nearest group.
 */
package game;

import unnamed.HG;

final class GrabState implements GameState {
    private final Creature owner;

    GrabState(Creature owner) {
        this.owner = owner;
    }

    public final void enter() {
        Creature.setAutoMode(this.owner, false);
        this.owner.steering.queueState(0);
    }

    public final void leave(GameState next) {
        // The claim survives only into the find-nearest state, which needs the beacon to deliver
        // it.
        if (Creature.getTarget(this.owner) != null && next != Creature.getNearestState(this.owner)) {
            Creature.getTarget(this.owner).clearTarget(this.owner);
            Creature.assignTarget(this.owner, null);
        }

        Creature.setAutoMode(this.owner, true);
    }

    public final void update() {
        if (HG.clock - this.owner.stateStart > Creature.getGrabDelay()) {
            HG.tileMap.removeEffect(Creature.getTarget(this.owner));
            Beacon beacon = Creature.getTarget(this.owner);
            beacon.x = -1;
            beacon.y = -1;
            beacon.tile = -1;
            this.owner.switchState(Creature.getNearestState(this.owner));
        }

    }
}
