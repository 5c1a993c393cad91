package game;

import unnamed.HG;

final class ChaseState implements GameState {
    private final Creature owner;
    private int nextCheck;
    private int waitStart;

    ChaseState(Creature owner) {
        this.owner = owner;
        this.nextCheck = 0;
        this.waitStart = 0;
    }

    public final void enter() {
        Creature.setAutoMode(this.owner, false);
    }

    public final void leave(GameState next) {
        Creature.setAutoMode(this.owner, true);
    }

    public final void update() {
        // Every 2000 ms the path length is zeroed, so the route to a moving player is rebuilt.
        if (HG.gameTime > this.nextCheck) {
            this.nextCheck = HG.gameTime + 2000;
            this.owner.pathLength = 0;
        }

        PetSprite player = HG.player;
        int offsetX = 0;
        int offsetY = 0;
        // Player kinds 2 to 5 shift the chase point 64 units to one side of the player; other
        // kinds chase the player's centre.
        switch(HG.player.kind) {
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
                this.waitStart = HG.gameTime;
            } else if (hit == 0 && !HG.alerted && HG.gameTime - this.waitStart > Creature.getWaitTimeout()) {
                this.owner.switchState(Creature.getDecideState(this.owner));
                return;
            }

            if (this.owner.nearestDist < Creature.getMaxRangeSq() && !HG.blocked) {
                this.owner.switchState(Creature.getPursueState(this.owner));
            } else {
                this.owner.steering.select(1);
                int destX = playerX + offsetX;
                int destY = playerY + offsetY;
                int step;
                // stepToward returning 2 or 1 ends the chase either way; 2 also clears the path
                // first.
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
}
