/*
 * An on-screen softkey button that dispatches its action either from its trigger key or from a
 * pointer tap that starts and ends inside its hit box. The constructors set the image, frame and
 * action. For keys 7 and 8 they place the button at the bottom-left or bottom-right screen corner,
 * and dispose clears any press and puts it back there. A pointer press stores HG.clock as the
 * press marker, a drag out of the box clears it, and a release fires only while the marker is
 * still set.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class MenuButton implements InputListener, Layer2 {
    private int width;
    private int height;
    private int imageId;
    private int frame;
    /**
     * Bit 8 makes x the right edge of the hit box and bit 0x20 makes y its bottom edge, as read by
     * contains; 40 sets both bits, while 36 sets only 0x20.
     */
    private int regionFlags;
    private int action;
    private int x;
    private int y;
    private int triggerKey;
    /**
     * HG.clock at the time of the press, or 0 when no press is active; only nonzero values count
     * as pressed.
     */
    private int pressed;

    public MenuButton() {
        width = 32;
        height = 32;
        imageId = 262;
        frame = 0;
        regionFlags = 40;
        action = 16443;
        x = 0;
        y = 0;
        triggerKey = 8;
        pressed = 0;
        // The hit size is at least 32 by 32 and grows to the size of sprite 262.
        width = Math.max(width, Sprites.widthOf(262));
        height = Math.max(height, Sprites.spriteHeight(262));
        x = Sprites.screenWidth;
        y = Sprites.screenHeight;
    }

    public MenuButton(int key, int image, int frameInfo, int action) {
        width = 32;
        height = 32;
        imageId = 262;
        frame = 0;
        regionFlags = 40;
        this.action = 16443;
        x = 0;
        y = 0;
        triggerKey = 8;
        pressed = 0;
        width = Math.max(width, Sprites.widthOf(262));
        height = Math.max(height, Sprites.spriteHeight(262));
        imageId = image;
        frame = frameInfo;
        triggerKey = key;
        this.action = action;
        // Any other key keeps position 0,0 with flags 40, so the hit box reaches into negative
        // coordinates.
        switch (key) {
            case 7:
                x = 0;
                y = Sprites.screenHeight;
                regionFlags = 36;
                break;
            case 8:
                x = Sprites.screenWidth;
                y = Sprites.screenHeight;
                regionFlags = 40;
                break;
        }
    }

    public final int getLayer() {
        return 9;
    }

    private void fire() {
        HG.dispatch(action, 0);
    }

    public final boolean isActive() {
        return true;
    }

    public final void paint(Graphics g) {
        if (!HG.isHelpShown()) {
            Sprites.drawFrame(g, x, y, imageId, frame, regionFlags);
        }
    }

    public final void dispose() {
        pressed = 0;
        switch (triggerKey) {
            case 7:
                x = 0;
                y = Sprites.screenHeight;
                break;
            case 8:
                x = Sprites.screenWidth;
                y = Sprites.screenHeight;
                break;
        }
    }

    public final int getKind() {
        return 11;
    }

    /**
     * The action fires on key press; the matching release only reports the key as consumed with 3.
     */
    public final int onKeyPressed(int keyCode) {
        if (keyCode == triggerKey) {
            fire();
            return 3;
        }
        return 0;
    }

    public final int onKeyReleased(int keyCode) {
        if (keyCode == triggerKey) {
            return 3;
        }
        return 0;
    }

    private boolean contains(int px, int py) {
        // Example: the default bottom-right button on a 240 by 320 screen with a 32 by 32 size
        // spans x 208 to 240 and y 288 to 320, with both edges inclusive.
        int left = (regionFlags & 8) != 0 ? x - width : x;
        int top = (regionFlags & 0x20) != 0 ? y - height : y;
        int right = left + width;
        int bottom = top + height;
        return left <= px && px <= right && top <= py && py <= bottom;
    }

    /**
     * Fires only when a tracked press is released still inside the box; the marker is cleared
     * either way.
     */
    public final int onPointerReleased(int px, int py) {
        if (pressed != 0) {
            pressed = 0;
            if (contains(px, py)) {
                fire();
                return 3;
            }
            return 0;
        }
        return 0;
    }

    public final int onPointerPressed(int px, int py) {
        if (contains(px, py)) {
            pressed = HG.clock;
            return 3;
        }
        pressed = 0;
        return 0;
    }

    /**
     * Leaving the box mid-drag cancels the press, so a later release back inside does nothing.
     */
    public final int onPointerDragged(int px, int py) {
        if (pressed != 0) {
            if (contains(px, py)) {
                return 3;
            }
            pressed = 0;
            return 0;
        }
        return 0;
    }

    public final int onPointerMoved(int px, int py) {
        return 0;
    }
}
