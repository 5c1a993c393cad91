/*
 * Sweeps an arm around a pivot at the bottom centre, driven by key 19 or by a tap released in the
 * bottom-left corner, and passes each frame's swept span to every Ripple. Pressing starts a
 * forward sweep (state 1) over 750 ms. After 750 ms, or on a release at least 500 ms in, it
 * becomes a return sweep (state 3) that ends at rest in state 0. States 2 and 3 remove ripples
 * that are no longer alive, and key 7 opens AdScreen instead.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class SlideScreen implements InputListener, Layer2
{

	public final int getLayer()
	{
		return 2;
	}

	public SlideScreen()
	{
		stateStartTime = 0;
		state = 0;
		lastPos = 0;
		targetPos = Sprites.screenWidth;
		pressed = false;
		if(spokeLength <= 0)
			spokeLength = Math.max(Sprites.screenWidth / 8, Sprites.screenHeight / 8);
	}

	public final void dispose()
	{
	}

	public final boolean isActive()
	{
		return true;
	}

	private void drawSpokes(Graphics g, int pos)
	{
		centerX = Sprites.screenWidth / 2;
		centerY = Sprites.screenHeight;
		int radius = Math.max(Sprites.screenWidth / 2, Sprites.screenHeight * 5 / 4);
		// the arm sweeps over the bottom centre as pos runs across the screen
		int bodyAngle;
		// The angle runs from 11 at pos 0 to 245 at pos equal to the screen width, in MathUtil's
		// angle units.
		bodyAngle = 11 + pos * 234 / Sprites.screenWidth;
		int handleX = MathUtil.mul(MathUtil.cos(bodyAngle), 0xffff0000) * radius;
		handleX = centerX + MathUtil.toInt(handleX);
		int handleY = MathUtil.sin(bodyAngle) * radius;
		handleY = centerY - MathUtil.toInt(handleY);
		int colorHi;
		int colorLo = colorHi = Sprites.color(45);
		// The shadow colours swap once the arm passes the middle of the screen.
		if(pos > Sprites.screenWidth / 2)
			colorLo = Sprites.color(44);
		else
			colorHi = Sprites.color(44);
		g.setColor(colorLo);
		// Each offset pair draws a line from the handle to the pivot, with offsets scaled by 6/8,
		// so 7 becomes 5. The first pass is a shadow shifted right, the second its x-mirrored copy
		// shifted left, and the third draws both unshifted on top.
		for(int i = 0; i < xOffsets.length; i++)
		{
			int x1 = handleX + xOffsets[i] * 6 / 8;
			int y1 = handleY + yOffsets[i] * 6 / 8;
			int x2 = centerX + xOffsets[i] * 6 / 8;
			int y2 = centerY + yOffsets[i] * 6 / 8;
			g.drawLine(x1 + 2, y1, x2 + 2, y2);
		}

		g.setColor(colorHi);
		for(int i = 0; i < xOffsets.length; i++)
		{
			int x1 = handleX - xOffsets[i] * 6 / 8;
			int y1 = handleY + yOffsets[i] * 6 / 8;
			int x2 = centerX - xOffsets[i] * 6 / 8;
			int y2 = centerY + yOffsets[i] * 6 / 8;
			g.drawLine(x1 - 2, y1, x2 - 2, y2);
		}

		// In state 2 the arm blinks every 100 ms.
		if(state == 2 && HG.clock / 100 % 2 == 0)
			g.setColor(Sprites.color(46));
		else
			g.setColor(Sprites.color(43));
		for(int i = 0; i < xOffsets.length; i++)
		{
			int x1 = handleX + xOffsets[i] * 6 / 8;
			int y1 = handleY + yOffsets[i] * 6 / 8;
			int x2 = centerX + xOffsets[i] * 6 / 8;
			int y2 = centerY + yOffsets[i] * 6 / 8;
			g.drawLine(x1, y1, x2, y2);
			x1 = handleX - xOffsets[i] * 6 / 8;
			int y3 = handleY + yOffsets[i] * 6 / 8;
			x2 = centerX - xOffsets[i] * 6 / 8;
			int y4 = centerY + yOffsets[i] * 6 / 8;
			g.drawLine(x1, y3, x2, y4);
		}

	}

	public final void paint(Graphics g)
	{
		int time;
		int pos;
		int armPos;
		switch(state)
		{
		case 1:
			if((time = HG.clock - stateStartTime) < 750)
				pos = time * Sprites.screenWidth / 750;
			else
			{
				pos = Sprites.screenWidth;
				// time is at least 750 here, so the forward sweep always turns into the return
				// sweep on this frame.
				if(time > 100)
				{
					state = 3;
					stateStartTime = HG.clock;
				}
			}

			armPos = Math.min(pos, targetPos);
			drawSpokes(g, armPos);
			for(int i = Ripple.ripples.size() - 1; i >= 0; i--)
			{
				Ripple trail = (Ripple)Ripple.ripples.elementAt(i);
				trail.hitLeft(lastPos, armPos);
			}

			lastPos = armPos;
			break;

		case 2:
			// Moves a fixed step per paint toward targetPos without overshooting it: a 240-pixel
			// screen gives 240 * 100 / 750 = 32 pixels.
			if(targetPos > lastPos)
				armPos = Math.min(lastPos + Sprites.screenWidth * 100 / 750, targetPos);
			else
				armPos = Math.max(lastPos - Sprites.screenWidth * 100 / 750, targetPos);
			drawSpokes(g, armPos);
			// Walking backwards keeps the indexes valid while dead ripples are removed.
			for(int i = Ripple.ripples.size() - 1; i >= 0; i--)
			{
				Ripple trail = (Ripple)Ripple.ripples.elementAt(i);
				if(targetPos > lastPos)
					trail.hitLeft(lastPos, armPos);
				else
					trail.hitRight(lastPos, armPos);
				if(!trail.alive)
					Ripple.ripples.removeElementAt(i);
			}

			lastPos = armPos;
			break;

		case 3:
			if((time = HG.clock - stateStartTime) < 750)
				pos = Sprites.screenWidth - time * Sprites.screenWidth / 750;
			else
			{
				pos = 0;
				state = 0;
			}
			armPos = Math.min(pos, targetPos);
			drawSpokes(g, armPos);
			for(int i = Ripple.ripples.size() - 1; i >= 0; i--)
			{
				Ripple trail = (Ripple)Ripple.ripples.elementAt(i);
				trail.hitRight(lastPos, armPos);
				if(!trail.alive)
					Ripple.ripples.removeElementAt(i);
			}

			lastPos = armPos;
			break;

		default:
			drawSpokes(g, 0);
			break;
		}
	}

	public final int getKind()
	{
		return 7;
	}

	public final int onKeyPressed(int key)
	{
		if(key == 7)
		{
			AdScreen.openAd();
			return 0;
		}
		if(key == 19)
		{
			targetPos = Sprites.screenWidth;
			// Pressing during the return sweep resumes forward from the same spot by mirroring the
			// elapsed time: 300 ms into state 3 becomes 450 ms into state 1, both at 0.6 of the
			// width.
			if(state == 3)
			{
				state = 1;
				int time;
				if((time = HG.clock - stateStartTime) < 750)
					stateStartTime = HG.clock - (750 - time);
				else
					stateStartTime = HG.clock;
			} else
			if(state != 1)
			{
				// The sound plays only when a sweep starts fresh, not when it resumes.
				state = 1;
				stateStartTime = HG.clock;
				Sprites.playSound(17);
			}
			return 3;
		} else
		{
			return 0;
		}
	}

	public final int onKeyReleased(int key)
	{
		if(key == 19)
		{
			if(state == 1)
			{
				// A release within 500 ms leaves the forward sweep running to its end.
				if(HG.clock - stateStartTime < 500)
					return 3;
				state = 3;
				int time;
				// Mirroring keeps the arm in place: released 600 ms in, at 0.8 of the width, the
				// return sweep starts 150 ms in, also at 0.8.
				if((time = HG.clock - stateStartTime) < 750)
					stateStartTime = HG.clock - (750 - time);
				else
					stateStartTime = HG.clock;
			}
			return 3;
		} else
		{
			return 0;
		}
	}

	public final int onPointerReleased(int x, int y)
	{
		// The hot corner takes the size of sprite 261, at least 32 by 32, and a release there acts
		// like pressing key 19.
		int cornerWidth = Math.max(Sprites.widthOf(261), 32);
		int cornerHeight = Math.max(Sprites.spriteHeight(261), 32);
		if(x <= cornerWidth && y >= Sprites.screenHeight - cornerHeight)
			return onKeyPressed(19);
		else
			return 0;
	}

	public final int onPointerPressed(int x, int y)
	{
		int cornerWidth = Math.max(Sprites.widthOf(261), 32);
		int cornerHeight = Math.max(Sprites.spriteHeight(261), 32);
		if(x <= cornerWidth && y >= Sprites.screenHeight - cornerHeight)
		{
			// pressed records a press inside the corner, and dragging out of the corner clears it.
			pressed = true;
			return 3;
		} else
		{
			pressed = false;
			return 0;
		}
	}

	public final int onPointerDragged(int x, int y)
	{
		if(pressed)
		{
			int cornerWidth = Math.max(Sprites.widthOf(261), 32);
			int cornerHeight = Math.max(Sprites.spriteHeight(261), 32);
			if(x <= cornerWidth && y >= Sprites.screenHeight - cornerHeight)
				return 3;
			pressed = false;
		}
		return 0;
	}

	public final int onPointerMoved(int x, int y)
	{
		pressed = false;
		return 0;
	}

	private int stateStartTime;
	private int state;
	private int lastPos;
	private int targetPos;
	private int centerX;
	private int centerY;
	private boolean pressed;
	private static int spokeLength = 0;
	private static final int xOffsets[];
	private static final int yOffsets[];

	static
	{
		int tRight[] = {
			3, 3, 3, 2, 2, 2, 2, 2, 1, 1, 0, 0
		};
		int tLeft[] = {
			-1, 0, 1, -2, -1, 0, 1, 2, 2, 3, 2, 3
		};
		// xOffsets and yOffsets are read in pairs by index and hold 30 entries each.
		xOffsets = new int[] {
			7, 7, 7, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 3, 3, 3, 2, 2, 2, 1, 1, 1, 0, 0, 0
		};
		yOffsets = new int[] {
			-1, 0, 1, -2, -1, 0, 1, 2, -3, -2, -1, 0, 1, 2, 3, 2, 3, 4, 3, 4, 5, 4, 5, 6, 5, 6, 7, 5, 6, 7
		};
	}
}
