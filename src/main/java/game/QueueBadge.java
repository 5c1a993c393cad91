/*
 * Draws a top-right badge showing the ones digit of the tile map's effect count, and slides it
 * down from above the screen over 750 ms once constructed. In paint, state 0 draws nothing, state
 * 1 slides in and then rests in 3, and state 2 slides up and ends in 0.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class QueueBadge implements Layer2
{

	public final int getLayer()
	{
		return 5;
	}

	public QueueBadge()
	{
		state = 0;
		startTime = 0;
		height = 100;
		lastCount = 0;
		// The slide distance is the taller of the icon and border sprites.
		height = Math.max(Sprites.spriteHeight(QUEUE_ICON), Sprites.spriteHeight(QUEUE_BORDER));
		if(state == 0)
		{
			state = 1;
			startTime = HG.clock;
		}
	}

	public final boolean isActive()
	{
		return true;
	}

	public final void paint(Graphics g)
	{
		int yDown = 0;
		if(state == 0)
			return;
		if(state == 1 || state == 2)
		{
			int time;
			// time is measured from startTime; sliding in at 375 ms with height 40, the offset is
			// -40 * (750 - 375) / 750 = -20, halfway down.
			if((time = HG.clock - startTime) >= 750)
			{
				if(state == 1)
					state = 3;
				else
					state = 0;
			} else
			if(state == 1)
				yDown = -height * (750 - time) / 750;
			else
				yDown = -height * time / 750;
		}
		int numQueued = HG.tileMap.effects.size();
		int cx = Sprites.screenWidth;
		Sprites.drawFrame(g, cx, yDown,
				QUEUE_BORDER, 0, Graphics.TOP | Graphics.RIGHT);
		int initX = cx - 60;
		int initY = yDown + 9;
		// Only the ones digit is drawn, so 12 queued effects show as 2.
		short firstDigit = Sprites.frame(numQueued % 10, 0);
		Sprites.drawFrame(g, initX, initY, QUEUE_NUM, firstDigit);
		if(numQueued < lastCount)
		{
			short uncollectedDigit = Sprites.frame(numQueued % 10, 0);
			Sprites.drawFrame(g, initX, initY, QUEUE_NUM, uncollectedDigit);
		}
		lastCount = numQueued;
		HG.tileMap.items.size();
	}

	public final void dispose()
	{
	}

	private int state;
	private int startTime;
	private int height;
	private int lastCount;
	private static final int QUEUE_BORDER = 259;
	private static final int QUEUE_ICON = 255;
	private static final int QUEUE_NUM = 271;
}
