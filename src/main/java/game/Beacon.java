/*
 * Map marker holding a timer and an optional actor target. The base pass draws nothing, and the
 * overlay pass shows a frame scaled by the timer.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Beacon extends Sprite {
    public int timer = 0;
    public Actor target = null;

    public final boolean hasTarget() {
        if (target != null) {
            return true;
        }
        return false;
    }

    /**
     * Clears only when the given actor is the current target, so another actor leaving does not
     * drop it.
     */
    public final void clearTarget(Actor actor) {
        if (target == actor) {
            target = null;
        }
    }

    public final void addTimer(int amount) {
        timer += amount;
    }

    public Beacon(int x, int y, int timer) {
        this.x = x;
        this.y = y;
        this.tile = HG.tileMap.cellIndex(this.x, this.y);
        this.timer = timer;
    }

    public final void draw(Graphics g, int x, int y) {
    }

    public final void drawOverlay(Graphics g, int x, int y) {
        if (this.x != -1 && this.timer > 0) {
            // The frame is timer/4 capped at 3: timer 9 gives 2, and any timer of 12 or more gives
            // 3.
            Sprites.drawFrame(g, x, y, 128, Math.min(3, this.timer / 4));
        }
    }
}
