/*
 * Contract for something drawn as a layer: an activity check, painting, disposal and a layer
 * number.
 */
package game;

import javax.microedition.lcdui.Graphics;

public interface Layer2
{

	public abstract boolean isActive();

	public abstract void paint(Graphics g);

	public abstract void dispose();

	public abstract int getLayer();
}
