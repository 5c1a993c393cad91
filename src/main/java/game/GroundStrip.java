/*
 * Fills the bottom edge of the screen with frame 0 of sprite 263, repeated left to right, as an
 * always-active layer 3 that has nothing to release.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class GroundStrip implements Layer2 {
    public final boolean isActive() {
        return true;
    }

    public final void paint(Graphics g) {
        int width = Sprites.widthOf(263);
        // Steps by the sprite's width from x 0, so the last copy may run past the right screen
        // edge.
        for (int x = 0; x < Sprites.screenWidth; x += width) {
            Sprites.drawFrame(g, x, Sprites.screenHeight, 263, 0, 36);
        }
    }

    public final void dispose() {}

    public final int getLayer() {
        return 3;
    }
}
