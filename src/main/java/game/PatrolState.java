/*
 * The Enemy mode shares its waypoint index with the enemy, so re-entering patrol resumes at the
 * same waypoint. The Runner mode keeps its own index in this state. Both loop back to the first
 * waypoint after the last.
 */
package game;

import unnamed.HG;

/**
 * Walks the waypoint list in a loop and moves on to chase or seek.
 * Built for a Runner, it flies the guard along its waypoints instead (see updateGuard).
 */
final class PatrolState implements GameState {

    private final Runner guard;
    private int waypointIndex;

    PatrolState(Enemy enemy) {
        this.enemy = enemy;
        this.guard = null;
    }

    PatrolState(Runner guard) {
        this.guard = guard;
        this.waypointIndex = 0;
        this.enemy = null;
    }

    public final void enter() {
        if (this.guard != null) {
            Runner.setActive(guard, true);
            return;
        }
        this.targetNode = (Position)Enemy.getWaypoints(this.enemy).elementAt(Enemy.getPathIndex(this.enemy));
        Enemy.setSeekEnabled(this.enemy, true);
    }

    public final void leave(GameState next) {
    }

    public final void update() {
        if (this.guard != null) {
            this.updateGuard();
            return;
        }
        this.enemy.steering.queueState(4);
        // Step result 1 advances to the next waypoint and resets pathLength; with 3 waypoints the
        // index runs 0, 1, 2, 0.
        if (this.enemy.stepToward(this.targetNode.x, this.targetNode.y) == 1) {
            Enemy.nextPathIndex(this.enemy);
            if (Enemy.getPathIndex(this.enemy) >= Enemy.getWaypoints(this.enemy).size()) {
                Enemy.resetPathIndex(this.enemy);
            }

            this.targetNode = (Position)Enemy.getWaypoints(this.enemy).elementAt(Enemy.getPathIndex(this.enemy));
            this.enemy.pathLength = 0;
        }

        // HG.suspended forces a chase; otherwise health at or below half, such as 5 of 10, hands
        // over to seek.
        if (HG.suspended) {
            this.enemy.switchState(Enemy.getChaseState(this.enemy));
        } else {
            if (Enemy.getHealth(this.enemy) <= Enemy.getMaxHealth() / 2) {
                this.enemy.switchState(Enemy.getSeekState(this.enemy));
            }

        }
    }

    private final void updateGuard() {
    	Position waypoint;
        int offsetX = ((waypoint = (Position) Runner.getWaypoints(guard)
            .elementAt(waypointIndex)).x
            - (guard.x - (guard.width / 2)));
        int offsetY = (waypoint.y - (guard.y - (guard.height / 2)));

        // Within 8 px of the waypoint on both axes counts as reached. bounce runs either way, but
        // push runs only while travelling.
        if ((offsetX < 0 ? -offsetX : offsetX) < 8 && (offsetY < 0 ? -offsetY : offsetY) < 8) {
            guard.bounce();
            waypointIndex++;
            if (waypointIndex >= Runner.getWaypoints(guard).size())
                waypointIndex = 0;
        } else {
            guard.bounce();
            guard.push(offsetX, offsetY);
        }

        // once the waiting time is over, go back to idle
        if (HG.clock > Runner.getNextSearchTime(guard))
            Runner.changeState(guard, Runner.getIdleState(guard));
    }

    private Position targetNode;
    private final Enemy enemy;
}
