/*
 * Widget that draws one sprite frame anchored inside its owning scene's row. update sets the row
 * height from the sprite's height, and paint works out an anchor point from the flag bits and
 * passes the same flags on to Sprites.drawFrame.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Badge
extends Widget {
    private int spriteId;
    private int frame;
    private byte flags;

    public Badge() {
    }

    public Badge(int spriteId, int frame, int flags) {
        this.spriteId = spriteId;
        this.frame = frame;
        this.flags = (byte)flags;
    }

    public final void update() {
        this.height = Sprites.spriteHeight(this.spriteId);
    }

    public final void paint(Graphics graphics) {
        int x;
        int y = Scene.originY;
        // Bit 8 anchors at owner.right, otherwise bit 1 anchors at the owner's horizontal centre,
        // otherwise at owner.left. Bit 32 then drops y to the row's bottom, otherwise bit 2 drops
        // it to the middle.
        if ((this.flags & 8) != 0) {
            x = this.owner.right;
        } else {
            if ((this.flags & 1) != 0) {
                x = this.owner.left + this.owner.width / 2;
            } else {
                x = this.owner.left;
            }
        }
        if ((this.flags & 32) != 0) {
            y += Scene.innerHeight;
        } else {
            if ((this.flags & 2) != 0) {
                y += Scene.innerHeight / 2;
            }
        }
        Sprites.drawFrame(graphics, x, y, this.spriteId, this.frame, this.flags);
    }
}
