/*
 * Keeps the run's score, with counters for pickups, distance and leftover time, and draws it as a
 * panel at the bottom of the screen. Pickups go through scoreChain, which multiplies points by a
 * chain that grows while hits land within 1000 ms of each other. Once that window passes, paint
 * decays the chain and, on the first decay step, adds a ScorePopup with the points gained since
 * the chain began. getPoints rebuilds a per-type breakdown from the counters.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class ScoreBoard implements Layer2
{
	public final int getLayer()
	{
		return 4;
	}

	public static ScoreBoard create()
	{
		return new ScoreBoard();
	}

	protected ScoreBoard()
	{
		score = 0;
		nextTick = 0;
		lastHitTime = 0;
		finished = false;
	}

	/**
	 * Types 0 to 3 are pickups and 4 to 6 are paid per ten units; any other type is worth 0.
	 */
	private static int pointsFor(int itemType)
	{
		switch(itemType)
		{
		case 0:
			return 10;

		case 1:
			return 150;

		case 2:
			return 250;

		case 3:
			return 250;

		case KIND_TIME:
			return 10;

		case KIND_DISTANCE:
			return 5;

		case KIND_TIME_BONUS:
			return 1;
		}
		return 0;
	}

	public final int getCount(int itemType)
	{
		switch(itemType)
		{
		case 0:
			return coins;

		case 1:
			return silver;

		case 2:
			return stars;

		case 3:
			return gems;

		case KIND_TIME:
			return 0;

		case KIND_DISTANCE:
			return distance;

		case KIND_TIME_BONUS:
			return timeLeft;
		}
		return 0;
	}

	public final int getPoints(int itemType)
	{
		// The breakdown of types 0 to 6 ignores the chain multiplier, so type 7 takes the
		// difference: a score of 500 with a breakdown of 420 reports 80.
		if(itemType == 7)
		{
			int sum = 0;
			for(int i = 0; i < 7; i++)
				sum += getPoints(i);
			return score - sum;
		}

		// Time, distance and time-bonus counts earn points per ten units, so a distance of 47 at 5
		// points gives 4 * 5 = 20.
		int count = getCount(itemType);
		if(itemType == KIND_TIME || itemType == KIND_DISTANCE || itemType == KIND_TIME_BONUS)
			count /= 10;
		return pointsFor(itemType) * count;
	}

	/**
	 * Every hit restarts the 1000 ms window, and chainStart keeps the score from just before the
	 * hit that took the chain to 2. At chain 3, a 250-point pickup adds 750.
	 */
	private void scoreChain(int points)
	{
		if(HG.clock < nextTick)
		{
			chain++;
			if(chain > 99)
				chain = 99;
		}
		if(chainStart == -1)
			if(chain > 1)
				chainStart = score;
		lastHitTime = HG.clock;
		nextTick = HG.clock + 1000;
		score += points * chain;
	}

	/**
	 * Has no effect once applyTimeBonus has set finished. An actor of none of the four classes
	 * still calls scoreChain with 0 points, so it can grow the chain.
	 */
	public final void collect(Actor prize)
	{
		if(!finished)
		{
			int points = 0;
			if(prize instanceof Creature)
			{
				coins++;
				points = pointsFor(0);
			} else
			if(prize instanceof Enemy)
			{
				gems++;
				points = pointsFor(3);
			} else
			if(prize instanceof MenuPanel)
			{
				silver++;
				points = pointsFor(1);
			} else
			if(prize instanceof Runner)
			{
				stars++;
				points = pointsFor(2);
			}
			scoreChain(points);
		}
	}

	public final void collectCoin(Actor coin)
	{
		int points = 0;
		if(coin instanceof Creature)
		{
			coins++;
			points = pointsFor(0);
		}
		scoreChain(points);
	}

	/**
	 * Only whole tens score: going from 47 to 53 meters at chain 2 adds 2 * (25 - 20) = 10.
	 */
	public final void addDistance(int meters)
	{
		int old = distance;
		distance += meters;
		int points;
		int oldPoints = (points = pointsFor(KIND_DISTANCE)) * (old / 10);
		int newPoints = points * (distance / 10);
		score += chain * (newPoints - oldPoints);
	}

	/**
	 * Leftover time, floored at 0, earns 1 point per 10 units without the chain; for example,
	 * 15000 left gives 1500.
	 */
	public final void applyTimeBonus()
	{
		timeLeft = Math.max(0, HG.gameStageConfig.timeLimit - HG.clock);
		int points = pointsFor(KIND_TIME_BONUS) * timeLeft / 10;
		finished = true;
		score += points;
	}

	public final boolean isActive()
	{
		return true;
	}

	public final void beginFadeIn()
	{
		if(fadeState == 0)
		{
			fadeState = 1;
			fadeStart = HG.clock;
		}
	}

	public final void paint(Graphics g)
	{
		int offset = 0;
		if(fadeState == 0)
			return;
		if(fadeState == 1 || fadeState == 2)
		{
			int time;
			// State 1 slides up over 750 ms and then rests in 3, while state 2 slides down and
			// then hides in 0. The offset starts at one and a half score-sprite heights below the
			// resting place.
			if((time = HG.clock - fadeStart) >= fadeDuration)
			{
				if(fadeState == 1)
					fadeState = 3;
				else
					fadeState = 0;
			} else
			{
				int yDown = 0;
				int height = Sprites.spriteHeight(ID_SCORE) * 3 / 2;
				if(fadeState == 1)
					yDown = height * (fadeDuration - time) / fadeDuration;
				else
					yDown = height * time / fadeDuration;
				offset += yDown;
			}
		}
		// the chain multiplier decays once no hit came in time
		if(chain > 1 && HG.clock >= nextTick)
		{
			// Further steps come every 100 ms, so a chain of 5 reaches 1 in four steps, and a hit
			// during decay raises it again.
			chain--;
			nextTick = HG.clock + 100;
			// Resetting chainStart to -1 lets only the first decay step spawn the popup, and only
			// when the chain began above a score of 10.
			if(chainStart > 10)
			{
				int points = score - chainStart;
				HG.addLayer(new ScorePopup(points));
			}
			chainStart = -1;
		}
		int x = (Sprites.screenWidth - Sprites.widthOf(ID_SCORE)) / 2;
		int y = Sprites.screenHeight + offset;
		Sprites.drawFrame(g, x, y, ID_SCORE, 0, Graphics.BOTTOM | Graphics.LEFT);
		int comboX = x - 37;
		int comboY = y - 7;
		if(chain > 1)
			Sprites.drawFrame(g, comboX, comboY, ID_COMBO3, 0, Graphics.BOTTOM | Graphics.LEFT);
		int hungerLevel;
		if((hungerLevel = HG.pet.getHungerLevel()) > 0)
		{
			short skullFrame = Sprites.frame(Math.max(0, hungerLevel - 1), 0);
			if(hungerLevel == 3 && HG.clock / 100 % 2 == 0)
				skullFrame++;
			Sprites.drawFrame(g, x + 126, y - 10, ID_SKULL, skullFrame, Graphics.BOTTOM | Graphics.LEFT);
		}
		int digitX = x + 8;
		int advance = Sprites.widthOf(ID_NUMERALS) - 4;
		int value = score;
		// During a chain the panel holds the pre-chain score and catches up when the chain starts
		// to decay.
		if(chainStart != -1)
			value = chainStart;
		// leading zeros are not drawn
		boolean started = false;
		// Five fixed slots from ten-thousands to ones keep the digits right-aligned. A score of 0
		// draws nothing, and larger scores show only their low five digits.
		for(int divisor = 10000; divisor > 0; divisor /= 10)
		{
			int digit;
			if((digit = value / divisor % 10) > 0 || started)
			{
				started = true;
				Sprites.drawFrame(g, digitX, y, ID_NUMERALS, Sprites.frame(digit, 0), Graphics.BOTTOM | Graphics.LEFT);
			}
			digitX += advance;
		}

		if(chain > 1)
		{
			boolean urgent;
			// The combo label switches sprites every 100 ms while the last hit is at most 1000 ms
			// old; two digits suffice because chain is capped at 99.
			urgent = HG.clock - lastHitTime <= 1000 && HG.clock / 100 % 2 == 0;
			int comboSprite = urgent ? ID_COMBO2 : ID_COMBO1;
			Sprites.drawFrame(g, comboX + 16, comboY - 22, comboSprite, 10, Graphics.BOTTOM | Graphics.LEFT);
			short digitTens = Sprites.frame(chain / 10 % 10, 0);
			short digitOnes = Sprites.frame(chain % 10, 0);
			Sprites.drawFrame(g, comboX + 30, comboY - 22, comboSprite, digitTens, Graphics.BOTTOM | Graphics.LEFT);
			Sprites.drawFrame(g, comboX + 40, comboY - 22, comboSprite, digitOnes, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	public final void dispose()
	{
	}

	public int score = 0;
	private int coins = 0;
	private int silver = 0;
	private int gems = 0;
	private int stars = 0;
	private int distance = 0;
	private int timeLeft = 0;
	private int nextTick = 0;
	private int lastHitTime = 0;
	private int chainStart = -1;
	private int chain = 1;
	private boolean finished = false;
	private int fadeState = 0;
	private int fadeStart = 0;
	private static final int KIND_TIME = 4;
	private static final int KIND_DISTANCE = 5;
	private static final int KIND_TIME_BONUS = 6;
	private static final int ID_SCORE = 264;
	private static final int ID_NUMERALS = 268;
	private static final int ID_COMBO1 = 269;
	private static final int ID_COMBO2 = 270;
	private static final int ID_COMBO3 = 265;
	private static final int ID_SKULL = 266;
	private static final int fadeDuration = 750;
}
