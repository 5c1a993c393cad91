/*
 * Icon sprite that draws a looping animated frame over its base image.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class AnimatedIconSprite extends IconSprite {
    private final int frameCount;
    private final int period = Math.max(200, 100);
    private final int startPhase;

    public AnimatedIconSprite(int x, int y) {
        super(81, 80, x, y);
        frameCount = Sprites.lookup(82, 2);
        startPhase = Sprites.random(frameCount);
    }

    public final void draw(Graphics g, int px, int py) {
        super.draw(g, px, py);
        // The frame is (startPhase + clock/200) % frameCount. For startPhase 1, clock 900 and two
        // frames this gives 5 % 2 = 1; the random start phase keeps icons out of step.
        Sprites.drawFrame(g, px + 47, py + 41, 82, Sprites.frame((startPhase + HG.clock / period) % frameCount, 0));
    }
}
