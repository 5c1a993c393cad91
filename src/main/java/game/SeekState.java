/*
 * Pause a creature makes at a tile it wandered to. After the chase delay it takes the beacon that
 * occupy returns at its position, unlocks its own tile, links the beacon back to itself and moves
 * to the grab state.
 */
package game;

import unnamed.HG;

final class SeekState implements GameState {
    private final Creature owner;

    SeekState(Creature owner) {
        this.owner = owner;
    }

    public final void enter() {
        this.owner.steering.idlePose = 2;
        this.owner.steering.setState(0);
        TargetPicker.consider(this.owner, 14);
    }

    public final void leave(GameState next) {
        this.owner.steering.idlePose = 1;
    }

    public final void update() {
        if (HG.clock - this.owner.stateStart > Creature.getChaseDelay()) {
            Creature.assignTarget(this.owner, HG.tileMap.occupy(this.owner.x - this.owner.width / 2, this.owner.y - this.owner.height / 2));
            HG.tileMap.unlock(this.owner.tile);
            Creature.getTarget(this.owner).target = this.owner;
            this.owner.switchState(Creature.getGrabState(this.owner));
        }
    }
}
