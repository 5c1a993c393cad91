/*
 * Shows a number for 1000 ms, rising from mid-screen to the top edge while wobbling sideways.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

final class ScorePopup implements Layer2
{

	ScorePopup(int value)
	{
		this.value = value;
		endTime = HG.clock + 1000;
	}

	public final boolean isActive()
	{
		return HG.clock < endTime;
	}

	public final void paint(Graphics g)
	{
		int wobble = MathUtil.cos((HG.clock / 100) * 37);
		int x = Sprites.screenWidth / 2 + MathUtil.toInt(wobble * 24);
		int y = Sprites.screenHeight / 2 * (endTime - HG.clock) / 1000;
		// Digits go right to left from x, so a value of 0 or less draws nothing.
		for(int work = value; work > 0; work /= 10)
		{
			Sprites.drawFrame(g, x, y, 268,
					work % 10);
			x -= Sprites.widthOf(268);
		}
	}

	public final void dispose()
	{
	}

	public final int getLayer()
	{
		return 4;
	}

	private final int value;
	private final int endTime;
}
