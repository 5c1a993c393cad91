package game;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite frame drawn at its grid cell (the frame's column and row), relative to the last icon
 * origin SlideControl recorded. It takes no row height.
 */
public final class TileIcon
extends Widget {
    private int spriteId;
    private int frame;

    private TileIcon() {
    }

    public TileIcon(int spriteId, int frame) {
        this.spriteId = spriteId;
        this.frame = frame;
    }

    public final void update() {
        this.height = 0;
    }

    public final void paint(Graphics graphics) {
        int col = Sprites.colOf(this.frame);
        int row = Sprites.rowOf(this.frame);
        // Depends on SlideControl.lastIconX and lastIconY having been set earlier in the same
        // paint pass.
        Sprites.drawFrame(graphics, SlideControl.lastIconX + col * Sprites.widthOf(this.spriteId), SlideControl.lastIconY + row * Sprites.spriteHeight(this.spriteId), this.spriteId, this.frame, 20);
    }
}
