/*
 * Camera tied to a PetSprite. It keeps no position of its own and reads the sprite's drawX and
 * drawY on every call, so it follows the sprite as it moves.
 */
package game;

public final class PositionView
implements Camera {
    private final PetSprite anchor;

    public PositionView(PetSprite anchor) {
        this.anchor = anchor;
    }

    public final int getX() {
        return this.anchor.drawX;
    }

    public final int getY() {
        return this.anchor.drawY;
    }

    public final int toScreenX(int worldX) {
        // Uses the same 6/8 scaling about the screen centre as the other cameras. The from methods
        // undo it by shifting left by 3 and then dividing by 6.
        return Sprites.screenWidth / 2 + (worldX - this.anchor.drawX) * 6 / 8;
    }

    public final int toScreenY(int worldY) {
        return Sprites.screenHeight / 2 + (worldY - this.anchor.drawY) * 6 / 8;
    }

    public final int fromScreenX(int screenX) {
        return (screenX - Sprites.screenWidth / 2 << 3) / 6 + this.anchor.drawX;
    }

    public final int fromScreenY(int screenY) {
        return (screenY - Sprites.screenHeight / 2 << 3) / 6 + this.anchor.drawY;
    }
}
