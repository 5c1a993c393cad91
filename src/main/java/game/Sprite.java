/*
 * Map object base: pixel position, cell index, a 64 by 56 box, and main and overlay draw passes.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
    public abstract void draw(Graphics g, int px, int py);
    public abstract void drawOverlay(Graphics g, int px, int py);

    public int tile = -1;
    public int x = -1;
    public int y = -1;
    public int width = 64;
    public int height = 56;
}
