/*
 * Picks the next state from one pet hit check per frame, with auto mode off while it runs. Result
 * 1 flees. Result 3 pursues when in range and not blocked, or chases when out of range. Any other
 * result chases if the alert is up and idles otherwise.
 */
package game;

import unnamed.HG;

final class DecideState implements GameState {
    private final Creature owner;

    DecideState(Creature owner) {
        this.owner = owner;
    }

    public final void enter() {
        Creature.setAutoMode(this.owner, false);
        this.owner.steering.queueState(0);
    }

    public final void leave(GameState next) {
        Creature.setAutoMode(this.owner, true);
    }

    public final void update() {

        switch(this.owner.checkPlayerHit(HG.pet)) {
            case 1:
                this.owner.switchState(Creature.getFleeState(this.owner));
                break;
            case 3:
                if (this.owner.targetDistSq < Creature.getMaxRangeSq()) {
                    // In range but blocked, no switch happens and the check repeats next frame.
                    if (!HG.blocked) {
                        this.owner.switchState(Creature.getPursueState(this.owner));
                    }
                } else {
                    this.owner.switchState(Creature.getChaseState(this.owner));
                }
                break;
            default:
                if (HG.alerted) {
                    this.owner.switchState(Creature.getChaseState(this.owner));
                } else {
                    this.owner.switchState(Creature.getIdleState(this.owner));
                }
                break;
        }

    }
}
