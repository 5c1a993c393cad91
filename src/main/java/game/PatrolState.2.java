package game;

import unnamed.HG;

final class PatrolState implements GameState {

    private final Runner guard;
    private int waypointIndex;

    PatrolState(Runner guard) {
        this.guard = guard;
        this.waypointIndex = 0;
    }

    public final void enter() {
    	Runner.setActive(guard, true);
    }

    public final void leave(GameState next) {
    }

    /**
     * The waypoints vector must not be empty. waypointIndex survives leaving and re-entering, so
     * patrol resumes where it stopped.
     */
    public final void update() {
    	Position waypoint;
        int offsetX = ((waypoint = (Position) Runner.getWaypoints(guard)
            .elementAt(waypointIndex)).x
            - (guard.x - (guard.width / 2)));
        int offsetY = (waypoint.y - (guard.y - (guard.height / 2)));

        // Within 8 px the next waypoint is taken, wrapping to the first, so the patrol loops.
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
        if (HG.now > Runner.getRetries(guard))
            Runner.changeState(guard, Runner.getIdleState(guard));
    }
}
