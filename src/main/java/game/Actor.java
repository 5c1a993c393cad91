/*
 * Base for map actors that fight: subclasses supply attack, start and stop, per-tick updates,
 * state, target and painting, while this class adds a box collision test and a debug label.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class Actor extends Sprite {
    int id = -1;

    public abstract void attack(Actor opponent);
    public abstract void start();
    public abstract void stop();
    public abstract boolean isIdle();

    /**
     * Overlap uses each sprite's height on both axes, with boxes reaching back from x and from y.
     * Edges that only touch still count as a hit.
     */
    public final boolean collidesWith(Sprite other) {
        if (this.x >= other.x - other.height && this.x - this.height <= other.x) {
            if (this.y >= other.y - other.height && this.y - this.height <= other.y) {
                return true;
            }
        }
        return false;
    }

    public abstract void setState(int state);
    public abstract void setTarget(int target);
    public abstract void tick();
    public abstract void paint(Graphics g, int px, int py);

    public final String toString() {
        return "[" + getClass().getName() + "@" + this.id + ";y:" + this.y + ";x:" + this.x + "]";
    }
}
