/*
 * Moves a creature toward a randomly chosen open tile. While no target is set, it calls
 * seekOpenTile each frame with a span that grows by one for every 25 ms spent wandering. If that
 * finds nothing, the creature steps toward a random nearby point. A locked target tile is unlocked
 * when the target is dropped on step result 2 or when the state is left.
 */
package game;

import unnamed.HG;

final class WanderState implements GameState {
    private final Creature owner;

    WanderState(Creature owner) {
        this.owner = owner;
    }

    public final void enter() {
        Creature.setTargetX(this.owner, -1);
    }

    public final void leave(GameState next) {
        if (Creature.getTargetX(this.owner) != -1) {
            HG.tileMap.unlock(Creature.getTargetIndex(this.owner));
        }

        Creature.setTargetX(this.owner, -1);
    }

    public final void update() {
        if (Creature.getTargetX(this.owner) == -1) {
            // For example, after 100 ms the span is 100 / 25 + 1 = 5.
            Creature.seekOpenTile(this.owner, (HG.clock - this.owner.stateStart) / 25 + 1);
        }
        if (Creature.getTargetX(this.owner) != -1) {
            this.owner.steering.queueState(1);
            int step;
            if ((step = this.owner.stepToward(Creature.getTargetX(this.owner), Creature.getTargetY(this.owner))) == 2) {
                HG.tileMap.unlock(Creature.getTargetIndex(this.owner));
                Creature.setTargetX(this.owner, -1);
            } else if (step == 1) {
                this.owner.switchState(Creature.getSeekState(this.owner));
            }
        } else {
            this.owner.steering.queueState(1);
            this.owner.stepToward(this.owner.x + Sprites.random(-64, 64), this.owner.y + Sprites.random(-56, 56));
        }
    }
}
