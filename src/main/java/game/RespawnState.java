/*
 * Holds a defeated Enemy in idle pose 6 with seeking off. Once more than 10 s have passed since
 * stateStart, it queues the enemy's removal and moves it to (-1, -1).
 */
package game;

import unnamed.HG;

final class RespawnState implements GameState {


    RespawnState(Enemy enemy) {
        this.enemy = enemy;
    }

    public final void enter() {
        this.enemy.steering.idlePose = 6;
        Enemy.setSeekEnabled(this.enemy, false);
    }

    public final void leave(GameState next) {
    }

    public final void update() {
        if (HG.clock - this.enemy.stateStart > 10000) {
            HG.tileMap.queueRemoval(this.enemy);
            this.enemy.x = -1;
            this.enemy.y = -1;
        }
    }

    private final Enemy enemy;
}
