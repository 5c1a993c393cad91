/*
 * Spawns splash sprites into a shared static list, newest first, capped at 28 entries and limited
 * to one spawn per 100 clock units. Each new ripple picks a random resting spot near the left or
 * right screen edge, and the allowed distance from the edge widens as the list grows. For its
 * first 500 clock units a ripple moves from its spawn point, converted to screen coordinates by
 * the camera, toward that spot while stepping through frames of sprite 252. paintAll draws the
 * live ripples and drops the dead ones. hitLeft and hitRight report when a ripple's edges are
 * crossed and can fade it to sprite 253 and then, by chance, kill it.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Ripple implements Layer2 {
    public static Vector ripples = new Vector();
    private static Ripple lastRipple = null;
    private static int lastSpawnTick = 0;
    public boolean alive = true;
    private int x;
    private int y;
    private int spriteId = 248;
    private int width = 50;
    private int height = 20;
    private int startX = 0;
    private int startY = 0;
    private int born;

    public final int getLayer() {
        return 1;
    }

    public static void spawn(int worldX, int worldY) {
        if (HG.clock - lastSpawnTick < 100) {
            return;
        }
        lastSpawnTick = HG.clock;
        Camera camera = HG.getCamera();
        int screenX = camera.toScreenX(worldX);
        int screenY = camera.toScreenY(worldY);
        lastRipple = new Ripple(screenX, screenY);
        // Drops the oldest entry, which is the last one, before inserting at the front, so the
        // list never grows past 28.
        if (ripples.size() >= 28) {
            ripples.removeElementAt(ripples.size() - 1);
        }
        ripples.insertElementAt(lastRipple, 0);
    }

    public static void clearAll() {
        ripples.removeAllElements();
        lastSpawnTick = 0;
    }

    public static void paintAll(Graphics g) {
        // Iterating backwards keeps removeElementAt from skipping an element, and it paints the
        // oldest first so newer ripples land on top.
        for (int i = ripples.size() - 1; i >= 0; i--) {
            Ripple ripple = (Ripple) ripples.elementAt(i);
            if (ripple.alive) {
                ripple.paint(g);
            } else {
                ripples.removeElementAt(i);
            }
        }
    }

    private Ripple(int x, int y) {
        startX = x;
        startY = y;
        spriteId = 248 + Sprites.random(4);
        width = Sprites.widthOf(spriteId);
        height = Sprites.spriteHeight(spriteId);
        // Example: on a 240-pixel-wide screen with 4 ripples already listed, the offset is 1 +
        // random(240 * 5 / 100) = 1 + random(12).
        int offset = 1 + Sprites.random(Sprites.screenWidth * (ripples.size() + 1) / 100);
        if (Sprites.flipCoin()) {
            this.x = offset;
        } else {
            this.x = Sprites.screenWidth - offset - width;
        }
        this.y = Sprites.random(0, Sprites.screenHeight - height);
        // Keeps y non-negative when the random pick falls below 0.
        this.y = Math.max(0, this.y);
        born = HG.clock;
    }

    public final boolean isActive() {
        return alive;
    }

    public final void paint(Graphics g) {
        if (!alive) {
            return;
        }
        int age = HG.clock - born;
        if (age < 500) {
            int restX = x + width / 2;
            int dx = restX - startX;
            // Straight-line motion from the spawn point toward the center of the resting spot;
            // e.g. at age 250 the ripple is halfway there.
            int px = startX + dx * age / 500;
            int restY = y + height / 2;
            int dy = restY - startY;
            int py = startY + dy * age / 500;
            // The frame index is age * 4 / 500 - 1, floored at 0, so it runs from 0 to 2; e.g. age
            // 300 gives 1. Once it reaches the frame count from lookup(252, 2), the ripple's own
            // sprite is shown instead.
            int idx = Math.max(0, -1 + (age << 2) / 500);
            if (idx < Sprites.lookup(252, 2)) {
                Sprites.drawFrame(g, px, py, 252, idx);
            } else {
                Sprites.drawImage(g, px, py, spriteId);
            }
        } else {
            // After the move the ripple rests at x,y, raised if needed so that its bottom stays on
            // screen.
            Sprites.drawImage(g, x, Math.min(y, Sprites.screenHeight - height), spriteId);
        }
    }

    public final void dispose() {}

    /**
     * The first hit switches the ripple to sprite 253; each later hit kills it when random(100) is
     * below 70.
     */
    private void fade() {
        if (spriteId != 253) {
            spriteId = 253;
            return;
        }
        if (Sprites.random(100) < 70) {
            alive = false;
        }
    }

    /**
     * Crossing the left edge from checkX toward a larger targetX only reports a hit, while
     * crossing the right edge also fades the ripple; all comparisons are strict.
     */
    public final boolean hitLeft(int checkX, int targetX) {
        if (checkX < x && x < targetX) {
            return true;
        }
        if (checkX < x + width && x + width < targetX) {
            fade();
            return true;
        }
        return false;
    }

    /**
     * The mirror of hitLeft for leftward movement: crossing the right edge only reports a hit,
     * while crossing the left edge fades the ripple.
     */
    public final boolean hitRight(int checkX, int targetX) {
        if (checkX > x + width && x + width > targetX) {
            return true;
        }
        if (checkX > x && x > targetX) {
            fade();
            return true;
        }
        return false;
    }
}
