/*
 * A fixed help button in the top-left area, just below the height of sprite 255, that opens the
 * help screen when a pointer is released over it. It paints sprite 24 only while help is not shown
 * and reports layer 9 and kind 11. Pointer presses and releases inside its hit box return 3; every
 * other input returns 0.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class HelpButton implements InputListener, Layer2 {

    public final boolean isActive() {
        return true;
    }

    public final void paint(Graphics g) {
        if (HG.isHelpShown()) {
            return;
        }
        // The sprite sits a small gap below the top of the hit box, at least 1 pixel or a
        // sixteenth of the sprite's height.
        int y = Sprites.spriteHeight(255);
        Sprites.drawFrame(g, 0, y + Math.max(1, Sprites.spriteHeight(24) / 16), 24, 0, 20);
    }

    private static boolean contains(int px, int py) {
        int top = Sprites.spriteHeight(255);
        // The hit box is at least 32 by 32 pixels and grows with the sprite, with its height
        // padded to nine eighths; e.g. a 40-pixel-tall sprite gives 45.
        int hitWidth = Math.max(Sprites.widthOf(24), 32);
        int hitHeight = Math.max(Sprites.spriteHeight(24) * 9 / 8, 32);
        return px >= 0 && px <= hitWidth && top <= py && py <= top + hitHeight;
    }

    public final void dispose() {
    }

    public final int getLayer() {
        return 9;
    }

    public final int getKind() {
        return 11;
    }

    public final int onKeyPressed(int keyCode) {
        return 0;
    }

    public final int onKeyReleased(int keyCode) {
        return 0;
    }

    public final int onPointerPressed(int x, int y) {
        if (contains(x, y)) {
            return 3;
        }
        return 0;
    }

    /**
     * The press is not tracked, so any release inside the box opens help, wherever the press
     * began.
     */
    public final int onPointerReleased(int x, int y) {
        if (contains(x, y)) {
            HG.showHelp(true);
            return 3;
        }
        return 0;
    }

    public final int onPointerDragged(int x, int y) {
        return 0;
    }

    public final int onPointerMoved(int x, int y) {
        return 0;
    }
}
