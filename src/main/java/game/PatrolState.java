package game;

import unnamed.HG;

/**
 * Walks the waypoint list in a loop and moves on to chase or seek.
 */
final class PatrolState implements GameState {


    PatrolState(Enemy enemy) {
        this.enemy = enemy;
    }

    public final void enter() {
        // The enemy must have at least one waypoint, or elementAt throws.
        this.targetNode = (Position)Enemy.getWaypoints(this.enemy).elementAt(Enemy.getPathIndex(this.enemy));
        Enemy.setSeekEnabled(this.enemy, true);
    }

    public final void leave(GameState next) {
    }

    public final void update() {
        this.enemy.steering.queueState(4);
        if (this.enemy.stepToward(this.targetNode.x, this.targetNode.y) == 1) {
            Enemy.nextPathIndex(this.enemy);
            // Wraps back to the first waypoint after the last.
            if (Enemy.getPathIndex(this.enemy) >= Enemy.getWaypoints(this.enemy).size()) {
                Enemy.resetPathIndex(this.enemy);
            }

            this.targetNode = (Position)Enemy.getWaypoints(this.enemy).elementAt(Enemy.getPathIndex(this.enemy));
            ((PathFollower)this.enemy).pathLength = 0;
        }

        if (HG.suspended) {
            this.enemy.switchState(Enemy.getChaseState(this.enemy));
        } else {
            // At half health or less the enemy goes looking for healing, e.g. 5 of 10.
            if (Enemy.getHealth(this.enemy) <= Enemy.getMaxHealth() / 2) {
                this.enemy.switchState(Enemy.getSeekState(this.enemy));
            }

        }
    }

    private Position targetNode;
    private final Enemy enemy;
}
