/*
 * Draws a bar of sprite 49 centred in the row, with a text frame centred on it. The row's height
 * is fixed at construction to sprite 49's height.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Banner2
extends Widget {
    private int width;
    private int text;

    public Banner2(short frame) {
        super(Sprites.spriteHeight(49));
        // Zero or negative frames fall back to text frame 36.
        if (frame <= 0) {
            frame = 36;
        }
        this.text = frame;
        if (frame < 0) {
            this.width = Sprites.screenWidth / 2;
            return;
        }
        // The bar is the text's width plus sprite 49's width on each side, e.g. text 40 wide and
        // sprite 49 6 wide give 52.
        this.width = Sprites.widthOf(frame) + (Sprites.widthOf(49) << 1);
    }

    public final void paint(Graphics graphics) {
        int barX = Scene.originX + (this.owner.width - this.width) / 2;
        Sprites.fillRect(graphics, barX, Scene.originY, this.width, Sprites.spriteHeight(49), 49);
        int textX = Scene.originX + this.owner.width / 2;
        // The text sits below the row top by sprite 49's width, the same margin the bar adds on
        // each side.
        int textY = Scene.originY + Sprites.widthOf(49);
        Sprites.drawFrame(graphics, textX, textY, this.text, 0, 17);
    }
}
