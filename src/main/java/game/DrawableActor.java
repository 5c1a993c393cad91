/*
 * Actor that also paints an overlay pass at a screen offset.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class DrawableActor extends Actor {
    public abstract void paintOverlay(Graphics g, int px, int py);
}
