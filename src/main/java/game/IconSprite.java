/*
 * Static map icon: a base image in the main pass and an overlay image in the overlay pass, both
 * offset 47,41 from the screen point.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class IconSprite extends Sprite {
    private final int baseIcon;
    private final int overlayIcon;

    public IconSprite(int baseIcon, int overlayIcon, int x, int y) {
        this.baseIcon = baseIcon;
        this.overlayIcon = overlayIcon;
        this.x = x;
        this.y = y;
        this.tile = HG.tileMap.cellIndex(x, y);
        if (tile != -1) {
            // Only a position that maps to a cell marks it, setting flag 0x1000 and all four low
            // bits.
            HG.tileMap.cells[tile] |= 0x1000;
            HG.tileMap.cells[tile] |= 0xf;
        }
    }

    public void draw(Graphics graphics, int px, int py) {
        Sprites.drawImage(graphics, px + 47, py + 41, baseIcon);
    }

    public final void drawOverlay(Graphics g, int px, int py) {
        Sprites.drawImage(g, px + 47, py + 41, overlayIcon);
    }
}
