/*
 * Widget that draws a whole sprite image at the top of its row, centred horizontally, and records
 * the draw position in the public drawX and drawY.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class IconLabel
extends Widget {
    private int iconId;
    public int drawX;
    public int drawY;

    public IconLabel() {
    }

    public IconLabel(int iconId) {
        this.iconId = iconId;
    }

    public final void update() {
        // Height is the sprite height times Sprites.lookup(iconId, 3), e.g. 2 times 16 pixels
        // gives 32.
        this.height = Sprites.lookup(this.iconId, 3) * Sprites.spriteHeight(this.iconId);
    }

    public final void paint(Graphics graphics) {
        this.drawX = Scene.originX;
        this.drawY = Scene.originY;
        // Centres the icon's total width, its frame width times lookup(iconId, 2).
        this.drawX += this.owner.width / 2 - Sprites.widthOf(this.iconId) * Sprites.lookup(this.iconId, 2) / 2;
        Sprites.drawImage(graphics, this.drawX, this.drawY, this.iconId);
    }
}
