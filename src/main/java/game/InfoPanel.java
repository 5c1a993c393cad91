/*
 * Centered text banner layer driven by GameSettings. dispose wraps the text picked by
 * pendingBanner to three quarters of the screen width, and paint draws those lines over a filled
 * box until HG.clock reaches endTime.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

final class InfoPanel implements Layer2 {
    private String[] lines;
    private final GameSettings settings;

    InfoPanel(GameSettings settings) {
        this.settings = settings;
        this.lines = null;
    }

    public final boolean isActive() {
        return HG.clock < settings.endTime;
    }

    public final void paint(Graphics g) {
        if (lines != null && HG.clock < settings.endTime) {
            int fg = Sprites.color(12);
            int outline = Sprites.color(12);
            int lineGap = Sprites.spacing(1);
            int left = Sprites.screenWidth / 8;
            int width = (Sprites.screenWidth * 3) / 4;
            int grain = Sprites.widthOf(254);
            // Width is rounded up to a multiple of the fill's unit width. A 240 screen gives 180,
            // and a grain of 16 adds 12 to make 192.
            if (width % grain != 0) {
                width += grain - width % grain;
            }
            int height = lines.length * lineGap;
            // Only the vertical position is centered; left stays at one eighth of the screen even
            // when rounding widens the box.
            int top = (Sprites.screenHeight - height) / 2;
            Sprites.fillRect(g, left, top, width, height, 254);
            for (int line = 0; line < lines.length; line++) {
                Sprites.drawText(g, left + width / 2, top + line * lineGap, lines[line], 1, 17, 0, fg, outline);
            }
        }
    }

    public final void dispose() {
        if (settings.pendingBanner != -1) {
            int width = (Sprites.screenWidth * 3) / 4;
            lines = Sprites.wrapText(Sprites.getText(settings.pendingBanner),
                Sprites.getFont(1), width);
            return;
        }
        // Null lines stop paint from drawing anything.
        lines = null;
    }

    public final int getLayer() {
        return 7;
    }
}
