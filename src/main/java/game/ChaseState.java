/*
 * One class drives two kinds of owner: a Creature chasing the player, or a Runner guard walking to
 * a target tile. Only one of guard and owner is non-null, and enter, leave and update each test
 * guard first to pick the branch. For a creature, auto mode is off while the state runs, and
 * collision results and range decide the hand-off to flee, pursue or decide. For a guard, it walks
 * to the tile and waits out the attack delay there. It then frees the tile and sends the guard
 * back to idle.
 */
package game;

import unnamed.HG;

final class ChaseState implements GameState {
    private final Runner guard;
    /**
     * Guard branch only: the clock value of the last frame spent moving, used to time the wait
     * after arrival.
     */
    private int lastMoveTime;
    private final Creature owner;
    /**
     * Creature branch only: the clock time after which the owner's path length is zeroed. It is
     * pushed 2000 ms ahead each time this happens.
     */
    private int nextCheck;
    /**
     * Creature branch only: the clock time of the last collision result 3. A result 0 arriving
     * more than the wait timeout after it, with no alert, gives up to the decide state. Because it
     * starts at 0, the first result 0 gives up as soon as the clock exceeds the timeout.
     */
    private int waitStart;

    ChaseState(Creature owner) {
        this.owner = owner;
        this.nextCheck = 0;
        this.waitStart = 0;
        this.guard = null;
    }

    ChaseState(Runner guard) {
        this.guard = guard;
        this.lastMoveTime = 0;
        this.owner = null;
    }

    /**
     * Clearing active stops Runner.start from pulling the guard into attack on its way to the
     * tile. leave restores it and the state id.
     */
    public final void enter() {
        if (this.guard != null) {
            Runner.setActive(guard, false);
            return;
        }
        Creature.setAutoMode(this.owner, false);
    }

    public final void leave(GameState next) {
        if (this.guard != null) {
            Runner.setActive(guard, true);
            Runner.setStateId(guard, 0);
            return;
        }
        Creature.setAutoMode(this.owner, true);
    }

    public final void update() {
        if (this.guard != null) {
            this.updateGuard();
            return;
        }
        if (HG.clock > this.nextCheck) {
            this.nextCheck = HG.clock + 2000;
            this.owner.pathLength = 0;
        }

        PetSprite player = HG.pet;
        int offsetX = 0;
        int offsetY = 0;
        // Shifts the aim point 64 units along one axis, chosen by the pet's kind. Kinds other than
        // 2 to 5 leave the offset at zero, so the creature aims at the player position less half
        // its size.
        switch(HG.pet.kind) {
            case 2:
                offsetY = -64;
                break;
            case 3:
                offsetX = -64;
                break;
            case 4:
                offsetX = 64;
                break;
            case 5:
                offsetY = 64;
        }

        int playerX = player.x - player.width / 2;
        int playerY = player.y - player.height / 2;
        int hit;
        if ((hit = this.owner.checkCollision(offsetX, playerX, offsetY, playerY)) == 1) {
            this.owner.switchState(Creature.getFleeState(this.owner));
        } else {
            if (hit == 3) {
                this.waitStart = HG.clock;
            } else if (hit == 0 && !HG.alerted && HG.clock - this.waitStart > Creature.getWaitTimeout()) {
                this.owner.switchState(Creature.getDecideState(this.owner));
                return;
            }

            // Within the squared maximum range and not blocked, the pursue state takes over;
            // otherwise the creature walks toward the offset point. The default 16384 is a range
            // of 128.
            if (this.owner.targetDistSq < Creature.getMaxRangeSq() && !HG.blocked) {
                this.owner.switchState(Creature.getPursueState(this.owner));
            } else {
                this.owner.steering.queueState(1);
                int destX = playerX + offsetX;
                int destY = playerY + offsetY;
                int step;
                // Result 2 also zeroes the path length and calls onStep before deciding again.
                // Result 1 only decides again.
                if ((step = this.owner.stepToward(destX, destY)) == 2) {
                    this.owner.pathLength = 0;
                    this.owner.onStep();
                    this.owner.switchState(Creature.getDecideState(this.owner));
                } else if (step == 1) {
                    this.owner.switchState(Creature.getDecideState(this.owner));
                }
            }
        }
    }

    private final void updateGuard() {
        guard.bounce();

        // Each offset is the target minus the guard's position less half its size. Arrival needs
        // both offsets under 8 in absolute value, so (5, -7) counts as arrived and (5, -8) does
        // not.
        int offsetX = Runner.getTargetX(guard) - (guard.x - (guard.width / 2));
        int offsetY = Runner.getTargetY(guard) - (guard.y - (guard.height / 2));

        if ((offsetX < 0 ? -offsetX : offsetX) < 8 && (offsetY < 0 ? -offsetY : offsetY) < 8) {
            // reached the target tile
            if (Runner.getStateId(guard) == 0) {
                Runner.setStateId(guard, 1);
                Runner.setStateStart(guard, HG.clock);
                TargetPicker.considerWithScore(guard, 0x0F, 6);
            }

            // lastMoveTime is refreshed every frame while moving, so this delay counts from
            // arrival. Afterwards the tile is released, the target cleared and a respawn deadline
            // set before idling.
            if (HG.clock - lastMoveTime > Runner.getAttackDelay()) {
                HG.tileMap.occupy(Runner.getTargetX(guard), Runner.getTargetY(guard));
                HG.tileMap.unlock(Runner.getTargetTile(guard));
                Runner.clearTargetX(guard);
                Runner.setNextSearchTime(guard, HG.clock + Sprites.random(Runner.getMinRespawn(), Runner.getMaxRespawn()));
                Runner.changeState(guard, Runner.getIdleState(guard));
            }
        } else {
            guard.push(offsetX, offsetY);
            lastMoveTime = HG.clock;
        }
    }
}
