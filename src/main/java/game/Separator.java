/*
 * Spacer widget whose height is set once at construction. Only the no-argument form paints
 * anything: a two-pixel horizontal rule through the middle of its row.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Separator
extends Widget {
    private boolean drawsLines = false;

    public Separator(int height) {
        this.setup(height, 1);
    }

    public Separator() {
        // 10 tenths of font 1's spacing makes the default exactly one line tall.
        this.setup(10, 1);
        this.drawsLines = true;
    }

    public Separator(int height, int font) {
        this.setup(height, font);
    }

    // Height is given in tenths of the line spacing of the given font, unless font is -1.
    private void setup(int height, int font) {
        if (font != -1) {
            // For example, height 5 with a spacing of 14 gives 70 / 10 = 7 pixels. Font -1 keeps
            // height as plain pixels.
            height = height * Sprites.spacing(font) / 10;
        }
        this.height = height;
    }

    public final void paint(Graphics graphics) {
        int startX;
        if (!this.drawsLines) {
            return;
        }
        int top = Scene.originY;
        int middle = top + Scene.innerHeight / 2;
        graphics.setColor(Sprites.color(13));
        int line = 0;
        // Two adjacent one-pixel lines, at the middle and one below it, span the inner width.
        while (line < 2) {
            startX = Scene.originX;
            int endX = Scene.originX + Scene.innerWidth;
            int lineY = line + middle;
            graphics.drawLine(startX, lineY, endX, lineY);
            ++line;
        }
    }
}
