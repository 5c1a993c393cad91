/*
 * Chases the player's centre, keeping a remembered target point that is refreshed only when the
 * player moves far from it or a step returns 1. It grabs the player when close and drops back to
 * patrol after 9 s without detection. Once health falls to half or below, it hands over to seek.
 */
package game;

import unnamed.HG;

final class ChaseState2 implements GameState {


    ChaseState2(Enemy enemy) {
        this.enemy = enemy;
        this.nextRepathTime = 0;
    }

    public final void enter() {
        this.targetX = HG.pet.x - HG.pet.width / 2;
        this.targetY = HG.pet.y - HG.pet.height / 2;
        this.lastSeenTime = HG.clock;
        Enemy.setSeekEnabled(this.enemy, false);
    }

    public final void leave(GameState next) {
        Enemy.setSeekEnabled(this.enemy, true);
    }

    public final void update() {
        PetSprite player = HG.pet;
        int playerX = player.x - player.width / 2;
        int playerY = player.y - player.height / 2;
        if (HG.clock > this.nextRepathTime) {
            this.nextRepathTime = HG.clock + 500;
            // Checked at most every 500 ms. A move of more than 96 px on either axis retargets and
            // resets pathLength.
            if (Math.abs(this.targetX - playerX) > 96 || Math.abs(this.targetY - playerY) > 96) {
                this.targetX = playerX;
                this.targetY = playerY;
                this.enemy.pathLength = 0;
            }
        }

        if (this.enemy.checkPlayerHit(player) != 0 || HG.suspended) {
            this.lastSeenTime = HG.clock;
        } else if (HG.clock - this.lastSeenTime > 9000) {
            this.enemy.switchState(Enemy.getPatrolState(this.enemy));
            return;
        }

        // Squared distance under 4096 means closer than 64.
        if (this.enemy.targetDistSq < 4096 && !HG.busy) {
            Enemy.grabFrom(this.enemy, player);
            player.tick();
            Sprites.playSound(3);
            TargetPicker.considerWithScore(this.enemy, 25, 127);
        } else if (Enemy.getHealth(this.enemy) > Enemy.getMaxHealth() / 2 && Enemy.getHealth(this.enemy) != 1) {
            this.enemy.steering.queueState(4);
            int stepResult;
            if ((stepResult = this.enemy.stepToward(this.targetX, this.targetY)) == 2) {
                this.enemy.onStep();
            } else if (stepResult == 1) {
                this.targetX = playerX;
                this.targetY = playerY;
                this.enemy.pathLength = 0;
            }
        } else {
            this.enemy.switchState(Enemy.getSeekState(this.enemy));
        }
    }

    private int nextRepathTime;
    private int targetX;
    private int targetY;
    private int lastSeenTime;
    private final Enemy enemy;
}
