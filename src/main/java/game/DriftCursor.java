/*
 * Camera whose position moves under the keyboard, and which also listens for input with kind 7.
 * Keys 2 to 5 move posY up, posX left, posX right and posY down by a step that grows while presses
 * keep coming. The screen conversion methods map world coordinates around the screen centre at a
 * 6/8 scale, using the current position.
 */
package game;

import unnamed.HG;

public final class DriftCursor
implements Camera, InputListener {
    private int posX;
    private int posY;
    /**
     * Current move distance per press. It is reset to 0 after a 100 ms pause and capped at 24.
     */
    private int step = 0;
    /**
     * Clock value of the previous key press, or of construction before any press.
     */
    private int lastTick;

    public DriftCursor(int x, int y) {
        this.lastTick = HG.clock;
        this.posX = x;
        this.posY = y;
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    public final int toScreenX(int worldX) {
        // World offsets from posX are scaled by 6/8 about the screen centre, so a point 40 units
        // right of posX lands 30 pixels right of the centre.
        return Sprites.screenWidth / 2 + (worldX - this.posX) * 6 / 8;
    }

    public final int toScreenY(int worldY) {
        return Sprites.screenHeight / 2 + (worldY - this.posY) * 6 / 8;
    }

    public final int fromScreenX(int screenX) {
        // Subtraction binds tighter than the shift, so the pixel offset from the centre is
        // multiplied by 8 and then divided by 6. For example, 30 pixels gives 240 / 6 = 40, the
        // inverse of toScreenX.
        return (screenX - Sprites.screenWidth / 2 << 3) / 6 + this.posX;
    }

    public final int fromScreenY(int screenY) {
        return (screenY - Sprites.screenHeight / 2 << 3) / 6 + this.posY;
    }

    public final int getKind() {
        return 7;
    }

    // Moves the cursor; the step grows while a key is held, capped at 24.
    public final int onKeyPressed(int key) {
        // A press more than 100 ms after the last one starts slow again.
        if (HG.clock - this.lastTick > 100) {
            this.step = 0;
        }
        switch (key) {
            case 2: {
                this.posY -= this.step;
                // The move uses step before incrementing it, so the first press after a reset
                // moves 0, then 1, 2 and so on. step does not grow when the clock has not advanced
                // since the last press.
                if (this.lastTick - HG.clock == 0) break;
                ++this.step;
                break;
            }
            case 3: {
                this.posX -= this.step;
                if (this.lastTick - HG.clock == 0) break;
                ++this.step;
                break;
            }
            case 4: {
                this.posX += this.step;
                if (this.lastTick - HG.clock == 0) break;
                ++this.step;
                break;
            }
            case 5: {
                this.posY += this.step;
                if (this.lastTick - HG.clock == 0) break;
                ++this.step;
            }
        }
        this.lastTick = HG.clock;
        this.step = Math.min(this.step, 24);
        // Every key, handled or not, returns 3 and refreshes lastTick.
        return 3;
    }

    public final int onKeyReleased(int key) {
        return 0;
    }

    public final int onPointerPressed(int pointerX, int pointerY) {
        return 3;
    }

    public final int onPointerReleased(int pointerX, int pointerY) {
        return 3;
    }

    public final int onPointerDragged(int pointerX, int pointerY) {
        return 3;
    }

    public final int onPointerMoved(int pointerX, int pointerY) {
        return 0;
    }
}
