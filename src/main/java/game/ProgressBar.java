/*
 * Paints a top bar whose fill shows HG.tileMap.spent against foodTotal. The bar is built from a
 * left cap (sprite 255), repeated middle tiles (256) and a right cap (257), and the fill is tiles
 * of sprite 258 clipped to the filled width. As in the minimap, phase 1 slides the bar down from
 * above over 750 clock units, phase 3 holds it in place, phase 2 slides it back up and phase 0
 * hides it.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class ProgressBar implements Layer2 {
    private int phase = 0;
    private int phaseStart = 0;
    /**
     * How far the bar slides in or out: the taller of sprites 255 and 259.
     */
    private int slideHeight = 100;

    public ProgressBar() {
        slideHeight = Math.max(Sprites.spriteHeight(255), Sprites.spriteHeight(259));
        if (phase == 0) {
            phase = 1;
            phaseStart = HG.clock;
        }
    }

    public final int getLayer() {
        return 6;
    }

    public final boolean isActive() {
        return true;
    }

    public final void paint(Graphics g) {
        int slideOffset = 0;
        if (phase == 0) {
            return;
        }
        if (phase == 1 || phase == 2) {
            int elapsed = HG.clock - phaseStart;
            if (elapsed >= 750) {
                if (phase == 1) {
                    phase = 3;
                } else {
                    phase = 0;
                }
            } else if (phase == 1) {
                // The offset is negative, so the bar starts fully above the screen and moves down
                // to 0 as elapsed nears 750.
                slideOffset = -slideHeight * (750 - elapsed) / 750;
            } else {
                slideOffset = (-slideHeight) * elapsed / 750;
            }
        }
        int total = HG.tileMap.foodTotal;
        int done = HG.tileMap.spent;

        // The fill is doubled and then capped, so the bar is full at half of foodTotal; e.g. a
        // barWidth of 100 with 30 of 100 spent gives 30, doubled to 60. foodTotal must be above
        // zero for the division.
        int barWidth = Sprites.screenWidth - 69 - 51 - 20;
        int filledWidth = barWidth * done / total;
        filledWidth = Math.min(2 * filledWidth, barWidth);

        int topY = slideOffset;
        int rightEdge = Sprites.screenWidth - 69 - Sprites.widthOf(257);
        int fillX = Sprites.widthOf(256);
        int xStart = Sprites.widthOf(255);
        for (int x = xStart; x < rightEdge; x += fillX) {
            Sprites.drawImage(g, x, topY, 256);
        }
        Sprites.drawImage(g, 0, topY, 255);
        Sprites.drawImage(g, rightEdge, topY, 257);

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int barStart = 51;
        int barEnd = barStart + filledWidth;
        // The clip limits the fill tiles to the filled width, and the saved clip is restored
        // afterwards so later layers draw normally.
        g.setClip(barStart, clipY, filledWidth, clipH);
        int tileWidth = Sprites.widthOf(258) - 1;
        for (int x = barStart; x < barEnd; x += tileWidth) {
            Sprites.drawFrame(g, x + tileWidth, 11, 258, 0, 24);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public final void dispose() {}
}
