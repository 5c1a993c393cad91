package game;

import unnamed.HG;

final class AttackState implements GameState {

    private final Runner guard;
    private int enterTime;

    AttackState(Runner guard) {
        this.guard = guard;
        this.enterTime = 0;
    }

    public final void enter() {
        Runner.setActive(guard, false);
    }

    public final void leave(GameState next) {
        Runner.setActive(guard, true);
    }

    public final void update() {
        int playerX = (HG.player.x - HG.player.width / 2);
        int playerY = (HG.player.y - HG.player.height / 2);
        int offsetX = playerX - ((guard.x - (guard.width / 2)));
        int offsetY = playerY - ((guard.y - (guard.height / 2)));

        // enterTime is refreshed while the player is in range, so being out of range for more than
        // 1000 ms returns to idle.
        if (offsetX * offsetX + offsetY * offsetY < Runner.getAlertRangeSq()) {
            enterTime = HG.now;

            // Within 8 px on both axes, and not while HG.busy, the guard goes to alert.
            if ((offsetX < 0 ? -offsetX : offsetX) < 8 && (offsetY < 0 ? -offsetY : offsetY) < 8
                    && !HG.busy) {
                Runner.changeState(guard, Runner.getAlertState(guard));
                return;
            }
        } else if (HG.now - enterTime > 1000) {
            Runner.changeState(guard, Runner.getIdleState(guard));
            return;
        }

        // Quartering both axes keeps the direction roughly the same and caps each push at 128,
        // e.g. (600, 100) becomes (150, 25), then (37, 6).
        while ((offsetX < 0 ? -offsetX : offsetX) > 128 || (offsetY < 0 ? -offsetY : offsetY) > 128) {
            offsetX /= 4;
            offsetY /= 4;
        }

        guard.bounce();
        guard.push(offsetX, offsetY);
    }
}
