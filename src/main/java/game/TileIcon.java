package game;

import javax.microedition.lcdui.Graphics;

/**
 * Tile drawn at grid cell index, relative to the last slot origin SlideControl recorded. It takes
 * no row height.
 */
public final class TileIcon
extends Widget {
    private int tile;
    private int index;

    private TileIcon() {
    }

    public TileIcon(int tile, int index) {
        this.tile = tile;
        this.index = index;
    }

    public final void update() {
        this.height = 0;
    }

    public final void paint(Graphics graphics) {
        int col = Sprites.colOf(this.index);
        int row = Sprites.rowOf(this.index);
        // Depends on SlideControl.lastSlotA and lastSlotB having been set earlier in the same
        // paint pass.
        Sprites.drawFrame(graphics, SlideControl.lastSlotA + col * Sprites.widthOf(this.tile), SlideControl.lastSlotB + row * Sprites.spriteHeight(this.tile), this.tile, this.index, 20);
    }
}
