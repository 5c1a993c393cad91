package game;

import javax.microedition.lcdui.Graphics;

/**
 * Blank vertical gap. Only the no-argument form draws its double line.
 */
public class Separator
extends Widget {
    private boolean visible2 = false;

    public Separator(int height) {
        this.setup(height, 1);
    }

    public Separator() {
        this.setup(10, 1);
        this.visible2 = true;
    }

    public Separator(int height, int unit) {
        this.setup(height, unit);
    }

    // Height is given in tenths of the line spacing of the given font, unless unit is -1.
    private void setup(int height, int unit) {
        if (unit != -1) {
            height = height * Sprites.spacing(unit) / 10;
        }
        this.height = height;
    }

    public final void paint(Graphics graphics) {
        int startX;
        if (!this.visible2) {
            return;
        }
        int top = Scene.originY;
        int middle = top + Scene.innerHeight / 2;
        graphics.setColor(Sprites.color(13));
        int line = 0;
        // Two adjacent one-pixel lines across the row's vertical middle.
        while (line < 2) {
            startX = Scene.originX;
            int endX = Scene.originX + Scene.innerWidth;
            int lineY = line + middle;
            graphics.drawLine(startX, lineY, endX, lineY);
            ++line;
        }
    }
}
