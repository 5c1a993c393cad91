/*
 * Keeps a grid of 16-bit cell words, where the low four bits mark occupied quarters and higher
 * bits flag beacons, layered items, locks, obstacles and frozen cells. It also keeps sorted lists
 * of beacons, items, actors and overlay actors that refer to those cells. Beacons and items stay
 * ordered by tile index and actors by a y-major key, so lookups and painting can binary-search or
 * walk them in step with the grid. Sprite additions and removals are only queued: flushRemovals
 * applies removals, then additions, then re-sorts. paint draws the window around a point at 6/8
 * scale: background, shadows, walls interleaved with actors per half row, then items, animations
 * and overlays.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class TileMap
{

	/**
	 * World size of one cell; paint scales every world offset by 6/8, so a cell appears 48 by 42
	 * pixels on screen, the steps used in paint's loops.
	 */
	private static final int TILE_W = 64;
	private static final int TILE_H = 56;

	// edge bits of a cell, one per quarter
	private static final int TL = 1;
	private static final int TR = 2;
	private static final int BL = 4;
	private static final int BR = 8;

	/**
	 * Set while the cell has a Beacon in effects; claimEffect creates one only when this bit is
	 * clear.
	 */
	private static final int FLAG_ITEM = 0x20;
	private static final int CELL_LOCKED = 0x40;
	/**
	 * Set by flushAdditions on every cell that receives a non-actor sprite, telling paint to look
	 * for items on that cell.
	 */
	private static final int FLAG_LAYER = 0x800;
	/**
	 * Blocks moveObject from entering a cell or overlapping one with a bounding-box corner.
	 */
	private static final int FLAG_OBST = 0x1000;
	/**
	 * Blocks slideObject from entering a cell.
	 */
	private static final int FLAG_FROZEN = 0x2000;

	/**
	 * Filled once at construction, so the wall variant chosen by wallImageBase for a given row and
	 * half stays the same from frame to frame.
	 */
	private final int[] noiseTable;

	/**
	 * Row-major, index x + y * width; the array passed in is kept, not copied, so changes here are
	 * seen by whoever holds it.
	 */
	public short[] cells;

	/**
	 * Beacons kept in ascending tile order so effectAt can binary-search them.
	 */
	public Vector effects = new Vector();
	/**
	 * Running total of every amount passed to claimEffect.
	 */
	public int spent = 0;

	/**
	 * Non-actor sprites in ascending tile order; paint walks them with a single forward cursor.
	 */
	Vector items = new Vector();
	/**
	 * Actors in ascending id order, the y-major key from updateKey, maintained by sortAll.
	 */
	public Vector objects = new Vector();
	/**
	 * Overlay actors in ascending id order, painted last.
	 */
	private Vector overlays = new Vector();
	private Vector animations = new Vector();
	/**
	 * Queued by queueRemoval and addItem; nothing reaches the live lists until flushRemovals runs.
	 */
	private Vector pendingRemovals = new Vector();
	private Vector pendingAdditions = new Vector();
	public Vector markers = new Vector();
	public boolean bigFirst = false;
	public boolean scanRequested = false;

	/**
	 * Set whenever an actor moves or is added; sortAll clears it.
	 */
	private boolean sortPending = false;
	/**
	 * When set, sortAll also re-sorts overlays; only slideObject sets it.
	 */
	private boolean overlayChanged = false;

	public int width;
	public int height;
	public int foodTotal = 0;

	TileMap(int width, int height, short[] cells)
	{
		this.noiseTable = new int[32];
		for (int i = 0; i < noiseTable.length; i++)
		{
			noiseTable[i] = Sprites.random(971);
		}
		this.width = width;
		this.height = height;
		this.cells = cells;
	}

	/**
	 * Row-major index of a cell given in cell units, not pixels.
	 */
	private final int index(final int x, final int y)
	{
		return x + y * width;
	}

	/**
	 * Converts world pixels to a cell index, or -1 outside the map; for example (100, 60) gives
	 * column 1, row 1, index 1 + width.
	 */
	public final int cellIndex(final int x, final int y)
	{
		int col = x / TILE_W;
		int row = y / TILE_H;
		if ((col < 0) || (col >= width) || (row < 0) || (row >= height))
			return -1;
		return index(col, row);
	}

	/**
	 * Returns four minus the number of set quarter bits, so a free cell costs 4 and a full one 0;
	 * for example 0b0101 has two bits and costs 2.
	 */
	public static int costOf(final int flag)
	{
		switch (flag & 0xf)
		{
		case 0:
			return 4;
		case 1:
			return 3;
		case 2:
			return 3;
		case 3:
			return 2;
		case 4:
			return 3;
		case 5:
			return 2;
		case 6:
			return 2;
		case 7:
			return 1;
		case 8:
			return 3;
		case 9:
			return 2;
		case 10:
			return 2;
		case 11:
			return 1;
		case 12:
			return 2;
		case 13:
			return 1;
		case 14:
			return 1;
		case 15:
			return 0;
		}
		return 0;
	}

	/**
	 * A -1 index, as cellIndex returns off the map, costs nothing.
	 */
	public final int costAt(final int cellIndex)
	{
		if (cellIndex == -1)
			return 0;
		return costOf((short) (cells[cellIndex] & 0xf));
	}

	/**
	 * Picks the quarter bit holding a point: 32 of the 64 pixels split left from right and 28 of
	 * the 56 split top from bottom, so (100, 30) gives remainders 36 and 30 and yields BR.
	 */
	public static short edgeMask(int midX, int midY)
	{
		int q = midX % TILE_W / (TILE_W / 2);
		int r = midY % TILE_H / (TILE_H / 2);

		int mask = 0;
		if (q == 0 && r == 0)
		{
			mask = TL;
		}
		else if (q != 0 && r == 0)
		{
			mask = TR;
		}
		else if (q == 0 && r != 0)
		{
			mask = BL;
		}
		else if (q != 0 && r != 0)
		{
			mask = BR;
		}
		return (short) mask;
	}

	/**
	 * Inserts before the first beacon with a larger tile, so the list stays sorted and beacons
	 * with equal tiles keep insertion order.
	 */
	public final void addEffect(Beacon effect, int tileIndex)
	{
		int count = effects.size();
		int idx = 0;
		for (idx = 0; idx < count; ++idx)
		{
			Beacon e = (Beacon) effects.elementAt(idx);
			if (e.tile > tileIndex)
			{
				break;
			}
		}
		if (idx < count)
		{
			effects.insertElementAt(effect, idx);
		}
		else
		{
			effects.addElement(effect);
		}
	}

	/**
	 * Binary search over effects, which addEffect keeps sorted by tile; returns null when no
	 * beacon has that tile.
	 */
	public final Beacon effectAt(int tileIndex)
	{
		int count = effects.size();
		int n = count;
		int lo = 0;
		while (n >= 0)
		{
			int half = n / 2;
			int idx = lo + half;
			Beacon e = (Beacon) effects.elementAt(idx);
			int eTile = e.tile;
			if (eTile == tileIndex)
			{
				return e;
			}
			else if (eTile < tileIndex)
			{
				lo = idx + n % 2;
				if (lo + half >= count)
				{
					half = count - lo - 1;
				}
			}

			if (n <= 0)
			{
				break;
			}
			n = half;
		}
		return null;
	}

	/**
	 * The first claim on a cell creates a beacon and sets FLAG_ITEM; later claims on the same cell
	 * add their amount to the existing beacon's timer, so a cell has one beacon at most.
	 */
	public final Beacon claimEffect(int amount, int tileIndex, int px, int py)
	{
		Beacon effect;
		if ((cells[tileIndex] & FLAG_ITEM) == 0)
		{
			effect = new Beacon(px, py, amount);
			addEffect(effect, tileIndex);
			cells[tileIndex] |= FLAG_ITEM;
		}
		else
		{
			effect = effectAt(tileIndex);
			effect.addTimer(amount);
		}

		this.spent += amount;
		return effect;
	}

	/**
	 * Clears FLAG_ITEM only for a beacon with a real tile, so claimEffect on that cell will create
	 * a new one.
	 */
	public final void removeEffect(Beacon effect)
	{
		effects.removeElement(effect);
		if (effect.tile != -1)
		{
			cells[effect.tile] &= ~FLAG_ITEM;
		}
	}

	/**
	 * Cost is read before all four quarter bits are set, so it reflects the quarters that were
	 * still free: edges 0b0011 cost 2, then the cell becomes 15 and costs 0.
	 */
	public final Beacon occupy(int px, int py)
	{
		int cellIndex = cellIndex(px, py);
		int cost = costAt(cellIndex);
		cells[cellIndex] |= 0xf;
		return claimEffect(cost, cellIndex, px, py);
	}

	/**
	 * Marks only the one quarter that contains the point, leaving the other bits as they were.
	 */
	public final void markEdges(int px, int py)
	{
		short edges = edgeMask(px, py);
		int ci = cellIndex(px, py);
		cells[ci] |= edges;
	}

	/**
	 * Mixes the noise entry for this row half with the column to pick base 55, 60 or 65; for
	 * example noise 10 and tx 1 give (10 + 349 % 23) / 2 = 7, phase 1, base 60. Callers add a run
	 * of 1 to 4 to this base.
	 */
	private final int wallImageBase(int tx, int row, int half)
	{
		int idx = (row << 1) + half;
		int phase = noiseTable[idx % noiseTable.length] + (tx * 349) % 23;
		phase /= 2;
		phase %= 3;
		switch (phase)
		{
		case 0:
			return 55;
		case 1:
			return 60;
		case 2:
			return 65;
		default:
			return 55;
		}
	}

	/**
	 * Draws items in step with the y-ordered actors, so an item is painted before any actor whose
	 * y reaches the item's y and ends up behind it.
	 */
	private void paintItems(Graphics g, int tx, int ty, int w, int h, int ox, int oy)
	{
		int idx = 0;
		int k = 0;

		int offX = (tx - w / 2) * TILE_W;
		int offY = (ty - h / 2) * TILE_H;
		int xPos = tx * TILE_W;
		int yPos = ty * TILE_H;

		// item
		int nextItemY = Integer.MAX_VALUE;
		// Away from the top-left border, the scan starts at the first actor near the window's
		// corner instead of index 0.
		if (ty - h / 2 > 0 && tx - w / 2 > 0)
		{
			idx = findInsertIndex(offX, offY, 0);
			for (; k < items.size(); k++)
			{
				Sprite p = (Sprite) items.elementAt(k);
				if (p.y >= offY && p.x >= offX)
				{
					nextItemY = p.y;
					break;
				}
			}
		}

		int n = objects.size();
		while (idx < n)
		{
			Actor o = (Actor) objects.elementAt(idx++);

			int x = o.x;
			int y = o.y;

			// Flushes every pending item lying above this actor before drawing it; nextItemY
			// becomes MAX_VALUE once items run out, which ends the flush.
			while (y >= nextItemY)
			{
				Sprite p = (Sprite) items.elementAt(k);
				int dx = p.x - xPos;
				int dy = p.y - yPos;
				p.draw(g, ox + dx * 6 / 8, oy + dy * 6 / 8);
				k++;

				if (k < items.size())
				{
					p = (Sprite) items.elementAt(k);
					nextItemY = p.y;
					continue;
				}
				nextItemY = Integer.MAX_VALUE;
			}

			// Only actors strictly inside the window, which reaches half the window width and one
			// extra cell past the centre tile, are drawn.
			if (offX < x && x < xPos + w / 2 * TILE_W + TILE_W && offY < y && y < yPos + (h / 2) * TILE_H + TILE_H)
			{
				x -= xPos;
				y -= yPos;
				o.draw(g, ox + x * 6 / 8, oy + y * 6 / 8);
			}
			else if (y > yPos + (h / 2) * TILE_H + TILE_H && x > yPos + (h / 2) * TILE_H + TILE_H)
			{
				break;
			}
		}

		// Items left over after the last actor are drawn until one lies below the window's bottom
		// edge.
		for (; k < items.size(); k++)
		{
			Sprite p = (Sprite) items.elementAt(k);
			if (p.y <= yPos + (h / 2) * TILE_H + TILE_H)
			{
				if (offY <= p.y && offX <= p.x && p.x <= xPos + w / 2 * TILE_W + TILE_W)
				{
					int dx = p.x - xPos;
					int dy = p.y - yPos;
					p.draw(g, ox + dx * 6 / 8, oy + dy * 6 / 8);
				}
				continue;
			}
			break;
		}

		// Walks backwards so removing a finished animation does not skip the one after it.
		for (int i = animations.size() - 1; i >= 0; i--)
		{
			Layer2 animation = (Layer2) animations.elementAt(i);
			if (animation.isActive())
			{
				animation.paint(g);
			}
			else
			{
				animations.removeElementAt(i);
			}
		}
	}

	/**
	 * Uses the same window bounds as paintItems; each overlay's offset is scaled by 105/100 before
	 * the 6/8 screen scale, so an offset of 100 becomes 105 and then 78 pixels.
	 */
	private final void paintOverlays(Graphics g, int tx, int ty, int w, int h, int ox, int oy)
	{
		int offX = (tx - w / 2) * TILE_W;
		int offY = (ty - h / 2) * TILE_H;
		int xPos = tx * TILE_W;
		int yPos = ty * TILE_H;
		int n = overlays.size();

		for (int idx = 0; idx < n; idx++)
		{
			DrawableActor overlay = (DrawableActor) overlays.elementAt(idx);
			if (offX <= overlay.x && overlay.x <= xPos + w / 2 * TILE_W + TILE_W && offY <= overlay.y && overlay.y <= yPos + h / 2 * TILE_H + TILE_H)
			{
				// overlays are placed on a grid spread by 5%
				overlay.paintOverlay(g, ox + (overlay.x - xPos) * 105 / 100 * 6 / 8, oy + (overlay.y - yPos) * 105 / 100 * 6 / 8);
			}
		}
	}

	/**
	 * (px, py) is the world point shown at the screen centre; each pass below maps world offsets
	 * from the centre tile's origin to the screen at 6/8.
	 */
	public final void paint(Graphics g, int px, int py)
	{
		int tx = px / TILE_W;
		int ty = py / TILE_H;
		// Screen origin of the centre tile: px 100 gives tile 1 and remainder 36, drawn 27 pixels
		// left of the screen centre.
		int ox = Sprites.screenWidth / 2 - px % TILE_W * 6 / 8;
		int oy = Sprites.screenHeight / 2 - py % TILE_H * 6 / 8;

		int itemIndex = 0;
		// Cells across and down, rounded up to even so the window splits evenly; a 240 by 320
		// screen gives w 8 and h 10.
		int w = 2 + Sprites.screenWidth / 48;
		if (w % 2 == 1)
		{
			w++;
		}
		int h = 2 + Sprites.screenHeight / 42;
		if (HG.getCanvas().wide)
		{
			h++;
		}
		if (h % 2 == 1)
		{
			h++;
		}
		int dCol;
		int dRow;
		int rowY;
		// Adds one column when the window reaches past the map's right edge.
		int extraCol = tx + w / 2 > width ? 1 : 0;
		// background
		for (dRow = -h / 2 + 1; dRow < h / 2; dRow++)
		{
			rowY = oy + dRow * 42;
			int tRow = ty + dRow;
			// Rows above or below the map get plain tiles for every column and no cell lookups.
			if (tRow < 0 || tRow >= height)
			{
				for (dCol = -w / 2 + 1; dCol < w / 2 + 1; dCol++)
				{
					TileDraw.drawTile(g, ox + dCol * 48, rowY, tx + dCol, tRow);
				}
			}
			else
			{
				for (dCol = -w / 2 + 1; dCol < w / 2 + extraCol; dCol++)
				{
					int sx = ox + dCol * 48;
					if (tx + dCol < 0 || tx + dCol >= width)
					{
						TileDraw.drawTile(g, sx, rowY, tx + dCol, tRow);
						continue;
					}
					int ci = index(tx + dCol, tRow);
					short cell = cells[ci];
					int edges = cell & 0xf;
					if (edges != 0)
					{
						// A zero override draws the default tile frame plus a strip for the top
						// and bottom halves; a left strip is skipped when HG.tileFlags for the
						// cell to the left has the matching right bit.
						short override = HG.gridTypes[ci];
						if (override == 0)
						{
							Sprites.drawFrame(g, sx, rowY, 54, TileDraw.getTileFrame(0, ci));
							if ((edges & TL) != 0)
							{
								if ((HG.tileFlags[ci - 1] & TR) == 0)
								{
									Sprites.drawFrame(g, sx, rowY + 21, 71, 0, 36);
								}
							}
							else if ((edges & TR) != 0)
							{
								Sprites.drawFrame(g, sx + 24, rowY + 21, 71, 0, 36);
							}
							if ((edges & BL) != 0)
							{
								if ((HG.tileFlags[ci - 1] & BR) == 0)
								{
									Sprites.drawFrame(g, sx, rowY + 42, 71, 0, 36);
								}
							}
							else if ((edges & BR) != 0)
							{
								Sprites.drawFrame(g, sx + 24, rowY + 42, 71, 0, 36);
							}
						}
						else
							Sprites.drawFrame(g, sx, rowY, TileDraw.getTileId(override), TileDraw.getTileFrame(override, ci));
					}
					if ((cell & FLAG_ITEM) != 0)
					{
						Beacon effect = effectAt(ci);
						effect.drawOverlay(g, sx, rowY);
					}
					// itemIndex moves forward through items, which are ordered by tile, so the scan
					// over the rows does not restart for each cell.
					if ((cell & FLAG_LAYER) != 0 && itemIndex < items.size())
					{
						int p;
						for (p = itemIndex; p < items.size() && ((Sprite) items.elementAt(p)).tile < ci; p++)
						{
						}
						while (p < items.size())
						{
							Sprite sprite = (Sprite) items.elementAt(p);
							if (sprite.tile != ci)
							{
								break;
							}
							sprite.drawOverlay(g, sx, rowY);
							p++;
						}
						itemIndex = p;
					}
				}
			}
		}

		// World bounds of the window, the same ones paintItems and paintOverlays compute.
		int startX = (tx - w / 2) * TILE_W;
		int startY = (ty - h / 2) * TILE_H;
		int xPos = tx * TILE_W;
		int yPos = ty * TILE_H;
		int xMax = xPos + w / 2 * TILE_W + TILE_W;
		int yMax = yPos + h / 2 * TILE_H + TILE_H;

		// shadows
		int idx = 0;
		if (ty - h / 2 > 0 && tx - w / 2 > 0)
		{
			idx = findInsertIndex(startX, startY, 0);
		}
		int n = objects.size();
		// Shadow pass: every actor in the window is painted before any wall, so walls can cover
		// shadows.
		while (idx < n)
		{
			Actor o = (Actor) objects.elementAt(idx);
			idx++;
			int x = o.x;
			int y = o.y;
			if (startX < x && x < xMax && startY < y && y < yMax)
			{
				o.paint(g, ox + (x - xPos) * 6 / 8, oy + (y - yPos) * 6 / 8);
			}
			else if (y > yMax && x > yMax)
			{
				break;
			}
		}

		// walls, drawn per half row after the objects standing in front of them
		idx = 0;
		if (ty - h / 2 > 0 && tx - w / 2 > 0)
		{
			idx = findInsertIndex(startX, startY, 0);
		}
		// Each row is handled in two halves, top then bottom; within a half, actors whose y falls
		// in that half are drawn first, then its walls, giving depth order.
		for (dRow = -h / 2; dRow < h / 2; dRow++)
		{
			int tRow = ty + dRow;
			if (tRow < 0)
			{
				continue;
			}
			if (tRow >= height)
			{
				break;
			}
			rowY = oy + dRow * 42;
			for (int half = 0; half < 2; half++)
			{
				// The search restarts from the previous position, so each row half only scans
				// actors from where the last one stopped.
				for (idx = findInsertIndex(startX, tRow * TILE_H + half * TILE_H / 2, idx); idx < objects.size(); idx++)
				{
					Actor o = (Actor) objects.elementAt(idx);
					if (o.y >= tRow * TILE_H + (half + 1) * TILE_H / 2)
					{
						break;
					}
					o.drawOverlay(g, ox + (o.x - xPos) * 6 / 8, oy + (o.y - yPos) * 6 / 8);
				}

				int run = 0;
				int col = -w / 2;
				// The starting column is clamped so tx + col never goes below the map's left edge.
				if (tx + col < 0)
				{
					col = -tx;
				}
				else
				{
					int phase = (tx + col + tRow) % 4 / 2;
					if (half == 0)
					{
						for (int k = -1; k > -phase; k--)
						{
							int s = cells[index(tx + col + k, tRow)];
							if ((s & TR) != 0)
							{
								break;
							}
							run++;
							if ((s & TL) != 0)
							{
								break;
							}
							run++;
						}
					}
					else
					{
						for (int k = -1; k > -phase; k--)
						{
							int s = cells[index(tx + col + k, tRow)];
							if ((s & BR) != 0)
							{
								break;
							}
							run++;
							if ((s & BL) != 0)
							{
								break;
							}
							run++;
						}
					}
					for (; run >= Math.min(5, 4); run -= Math.min(5, 4))
					{
					}
				}

				// Wall runs are counted in half cells: a half with neither edge bit adds 2, one
				// edge adds or flushes 1, and a run longer than 4 is drawn as 4 with the excess
				// carried over as rest.
				int image = wallImageBase(tx + col - run / 2, tRow, half);
				for (; col < w / 2 && tx + col < width; col++)
				{
					int s = cells[index(tx + col, tRow)];
					int rest = 0;
					int step = 0;
					int flush = 0;
					if (half == 0)
					{
						int edges = s & (TL | TR);
						if (edges == 0)
						{
							run += 2;
							step = 2;
						}
						else if (edges == TR)
						{
							run++;
							step = 1;
							flush = 1;
						}
						else if (edges == TL)
						{
							rest = 1;
							flush = 1;
						}
						else if (edges == (TL | TR))
						{
							flush = 1;
						}
					}
					else
					{
						int edges = s & (BL | BR);
						if (edges == 0)
						{
							run += 2;
							step = 2;
						}
						else if (edges == BR)
						{
							run++;
							step = 1;
							flush = 1;
						}
						else if (edges == BL)
						{
							rest = 1;
							flush = 1;
						}
						else if (edges == (BL | BR))
						{
							flush = 1;
						}
					}

					// Caps a run at 4 half cells, the largest image offset, and moves step back by
					// the carried amount so the drawn piece ends where the cap was reached.
					if (run >= Math.min(5, 4))
					{
						rest = run - Math.min(5, 4);
						run = Math.min(5, 4);
						step -= rest;
						flush = 1;
					}
					if (flush != 0)
					{
						if (run > 0)
						{
							// The x position is (2 * col + step) half cells of 24 screen pixels;
							// col 1 with step 2 gives 96 pixels right of the origin.
							int wallX = ox + ((col << 1) + step << 6) / 2 * 6 / 8;
							int wallY = rowY + 21 + (half == 1 ? 21 : 0);
							Sprites.drawImage(g, wallX, wallY, image + run);
						}
						run = rest;
					}

					// On every cell where column plus row is even, the current run is drawn and a
					// new image base is picked, so the wall variant changes every two cells in a
					// fixed pattern.
					if ((tx + col + tRow) % 2 == 0)
					{
						if (run > 0)
						{
							int wallX = ox + ((col << 1) + 2 << 6) / 2 * 6 / 8;
							int wallY = rowY + 21 + (half == 1 ? 21 : 0);
							Sprites.drawImage(g, wallX, wallY, image + run);
						}
						image = wallImageBase(tx + col, tRow, half);
						run = 0;
					}
				}

				// A run still open when the columns run out is drawn at the stopping column, 48
				// pixels per cell.
				if (run > 0)
				{
					int wallX = ox + (col << 6) * 6 / 8;
					int wallY = rowY + 21 + (half == 1 ? 21 : 0);
					Sprites.drawImage(g, wallX, wallY, image + run);
				}
			}
		}

		// item
		paintItems(g, tx, ty, w, h, ox, oy);

		// overlay
		paintOverlays(g, tx, ty, w, h, ox, oy);
	}

	/**
	 * Only queued; the sprite appears in items or objects after the next flushRemovals.
	 */
	public final void addItem(Sprite sprite)
	{
		pendingAdditions.addElement(sprite);
	}

	/**
	 * Actors are stopped, keyed and inserted near their sorted place, with sortAll forced
	 * afterwards to repair any misplacement; other sprites go into items by tile.
	 */
	final void flushAdditions()
	{
		for (int i = pendingAdditions.size() - 1; i >= 0; i--)
		{
			Sprite sprite = (Sprite) pendingAdditions.elementAt(i);
			if (sprite instanceof Actor)
			{
				Actor actor = (Actor) sprite;
				actor.stop();
				updateKey(actor);
				int insertAt = findInsertIndex(actor.x, actor.y, 0);
				// Appends when the search points past the end, or at the last actor and that actor
				// has a smaller key.
				if ((insertAt >= objects.size()) || (insertAt == objects.size() - 1 && ((Actor) objects.elementAt(insertAt)).id < actor.id))
				{
					objects.addElement(actor);
				}
				else
				{
					objects.insertElementAt(actor, insertAt);
				}
				// Overlay actors also go into overlays before the first one with a larger id, so
				// equal ids keep queue order.
				if (actor instanceof DrawableActor)
				{
					DrawableActor overlay = (DrawableActor) actor;
					int depth = overlay.id;
					int j = 0;
					for (j = 0; j < overlays.size(); j++)
					{
						if (((DrawableActor) overlays.elementAt(j)).id > depth)
						{
							overlays.insertElementAt(overlay, j);
							break;
						}
					}
					if (j == overlays.size())
					{
						overlays.addElement(overlay);
					}
				}
				sortPending = true;
			}
			else
			{
				if (items.contains(sprite))
				{
					// A sprite already in items is skipped; the rest of the pending additions
					// are still applied.
					continue;
				}
				int count = items.size();
				int tile = sprite.tile;
				// A sprite with tile -1 is not added to items at all.
				if (tile != -1)
				{
					int idx = 0;
					for (idx = 0; idx < count; idx++)
					{
						if (((Sprite) items.elementAt(idx)).tile > tile)
						{
							break;
						}
					}
					if (idx < count)
					{
						items.insertElementAt(sprite, idx);
					}
					else
					{
						items.addElement(sprite);
					}

					// Setting all four quarter bits makes costOf return 0 for a cell that holds an
					// item.
					cells[tile] |= FLAG_LAYER;
					cells[tile] |= 0xf;
				}
			}
		}
		pendingAdditions.removeAllElements();
	}

	public final void queueRemoval(Sprite sprite)
	{
		pendingRemovals.addElement(sprite);
	}

	/**
	 * Removals run before additions, so a sprite queued for both in one frame ends up present.
	 */
	public final void flushRemovals()
	{
		int i = 0;
		for (int n = pendingRemovals.size(); i < n; i++)
		{
			Sprite sprite = (Sprite) pendingRemovals.elementAt(i);
			if (sprite instanceof Actor)
			{
				objects.removeElement(sprite);
				if (sprite instanceof DrawableActor)
				{
					overlays.removeElement(sprite);
				}
			}
			else
			{
				items.removeElement(sprite);
			}
		}
		pendingRemovals.removeAllElements();

		// Additions are applied only here, so addItem and addMarker take effect on the next call.
		flushAdditions();
		if (sortPending)
		{
			sortAll();
		}
	}

	/**
	 * Ignores an animation already in the list; paintItems drops it once it reports inactive.
	 */
	public final void addAnimation(Layer2 animation)
	{
		if (!animations.contains(animation))
		{
			animations.addElement(animation);
		}
	}

	/**
	 * The marker is in markers at once but reaches items only after the next flush.
	 */
	public final void addMarker(Group marker)
	{
		addItem(marker);
		markers.addElement(marker);
	}

	/**
	 * Lower wins: enemies always beat the rest, and MenuPanel or Runner get a 4096 bias; a Runner
	 * at squared distance 10000 scores 5904 and loses to a plain actor at 100.
	 */
	private int priority(int dx, int dy, Actor o)
	{
		if (o instanceof Enemy)
		{
			return Integer.MIN_VALUE + dx * dx + dy * dy;
		}
		if (o instanceof MenuPanel || o instanceof Runner)
		{
			if (bigFirst)
				return Integer.MIN_VALUE + dx * dx + dy * dy;
			return -4096 + dx * dx + dy * dy;
		}
		return dx * dx + dy * dy;
	}

	/**
	 * Picks the best idle actor whose left edge lies between the pet's half width and px + pad;
	 * min and max allow a negative pad.
	 */
	public final Actor objectAtX(int px, int py, int pad)
	{
		int xSt = Math.min(px - HG.pet.width / 2, px + pad);
		int xEnd = Math.max(px + HG.pet.width / 2, px + pad);
		Actor target = null;
		int bestPriority = Integer.MAX_VALUE;
		int dx;
		int dy;
		for (int idx = objects.size() - 1; idx >= 0; idx--)
		{
			Actor o = (Actor) objects.elementAt(idx);
			if (!o.isIdle())
			{
				continue;
			}
			int l = o.x - o.width / 2;
			int t = o.y - o.height / 2;
			if (xSt >= l || l >= xEnd)
			{
				continue;
			}
			dx = l - px;
			dy = t - py;
			// Skips actors that lie more vertically than horizontally and are at least 48 off in x
			// or 42 in y.
			if (Math.abs(dx) <= Math.abs(dy) && (Math.abs(dx) >= 48 || Math.abs(dy) >= 42))
			{
				continue;
			}

			int candidatePriority = priority(dx, dy, o);
			// Strict comparison while scanning from the end means ties go to the actor with the
			// higher index.
			if (candidatePriority < bestPriority)
			{
				bestPriority = candidatePriority;
				target = o;
			}
		}
		return target;
	}

	/**
	 * Mirror of objectAtX on the y axis, using the pet's height and the actor's top edge, and
	 * skipping actors that lie more horizontally.
	 */
	public final Actor objectAtY(int px, int py, int pad)
	{
		int ySt = Math.min(py - HG.pet.height / 2, py + pad);
		int yEnd = Math.max(py + HG.pet.height / 2, py + pad);
		Actor target = null;
		int bestPriority = Integer.MAX_VALUE;
		int dx;
		int dy;
		for (int idx = objects.size() - 1; idx >= 0; idx--)
		{
			Actor o = (Actor) objects.elementAt(idx);
			if (!o.isIdle())
			{
				continue;
			}
			int l = o.x - o.width / 2;
			int t = o.y - o.height / 2;
			if (ySt >= t || t >= yEnd)
			{
				continue;
			}
			dx = l - px;
			dy = t - py;
			if (Math.abs(dx) >= Math.abs(dy) && (Math.abs(dx) >= 48 || Math.abs(dy) >= 42))
			{
				continue;
			}
			int candidatePriority = priority(dx, dy, o);
			if (candidatePriority < bestPriority)
			{
				bestPriority = candidatePriority;
				target = o;
			}
		}
		return target;
	}

	/**
	 * (px, py) is the actor's bottom-right corner and the cell is taken from its centre; returns
	 * the new cell index, or -1 when the move is refused.
	 */
	public final int moveObject(Actor actor, int px, int py)
	{
		// The box must keep its left and top at least one cell inside and its right and bottom
		// within the map: with width 10, px may be at most 640.
		if (px - actor.width < TILE_W || px > width * TILE_W || py - actor.height < TILE_H || py > height * TILE_H)
			return -1;
		int oldIndex = actor.tile;

		int newIndex = cellIndex(px - actor.width / 2, py - actor.height / 2);

		int l = px - actor.width;
		int t = py - actor.height;
		int r = px;
		int b = py;

		int tl = l / TILE_W;
		int tr = r / TILE_W;
		int tt = t / TILE_H;
		int tb = b / TILE_H;

		// corners outside the map are not checked
		int cornerMask = 0;
		// Corners are checked only when the box spans more than one cell; any corner on an
		// obstacle cell refuses the move.
		if (tl != tr || tt != tb)
		{
			if (tl >= 0 && tr < width && tt >= 0 && tb < height)
			{
				cornerMask |= (cells[tl + tt * width] & FLAG_OBST) != 0 ? 1 : 0;
				cornerMask |= (cells[tr + tt * width] & FLAG_OBST) != 0 ? 1 : 0;
				cornerMask |= (cells[tl + tb * width] & FLAG_OBST) != 0 ? 1 : 0;
				cornerMask |= (cells[tr + tb * width] & FLAG_OBST) != 0 ? 1 : 0;
			}
		}

		if (cornerMask != 0)
			return -1;
		if (oldIndex == newIndex)
			return newIndex;

		if (newIndex == -1 || newIndex < 0 || newIndex >= cells.length)
			return -1;
		if (newIndex != -1 && (cells[newIndex] & FLAG_OBST) != 0)
			return -1;

		actor.x = px;
		actor.y = py;
		updateKey(actor);
		sortPending = true;
		return newIndex;
	}

	/**
	 * Like moveObject but with no corner check, testing only the destination cell for FLAG_FROZEN,
	 * and marking overlays for re-sorting.
	 */
	public final int slideObject(Actor actor, int px, int py)
	{
		if (px - actor.width < TILE_W || px > width * TILE_W || py - actor.height < TILE_H || py > height * TILE_H)
			return -1;
		int oldIndex = actor.tile;
		int newIndex = cellIndex(px - actor.width / 2, py - actor.height / 2);
		if (oldIndex == newIndex)
			return newIndex;
		if (newIndex == -1 || newIndex < 0 || newIndex >= cells.length)
			return -1;
		if (newIndex != -1 && (cells[newIndex] & FLAG_FROZEN) != 0)
			return -1;

		actor.x = px;
		actor.y = py;
		updateKey(actor);
		sortPending = true;
		overlayChanged = true;
		return newIndex;
	}

	/**
	 * Starts every actor, then restores key order if anything moved.
	 */
	public final void updateObjects()
	{
		for (int i = 0, n = objects.size(); i < n; i++)
		{
			Actor actor = (Actor) objects.elementAt(i);
			actor.start();
		}
		if (sortPending)
		{
			sortAll();
		}
	}

	private final void updateKey(Actor actor)
	{
		// Key orders objects by y, then x. Example: width 10 gives y*640, so (30,56) keys to 35870
		// and sorts after any object with y 55.
		actor.id = actor.x + actor.y * width * TILE_W;
	}

	/**
	 * Insertion sort over recomputed keys; each actor out of order shifts down past every larger
	 * key, which costs little when only a few actors moved since the last sort.
	 */
	public final void sortAll()
	{
		int previousKey = -1;
		int n = objects.size();
		Actor sprite = null;
		int j = 0;
		for (int i = 0; i < n; i++)
		{
			sprite = (Actor) objects.elementAt(i);
			updateKey(sprite);
			// previousKey holds the largest key seen so far, so only an actor smaller than that is
			// moved.
			if (previousKey > sprite.id)
			{
				j = i - 1;
				for (Actor sprite2 = null; j >= 0; j--)
				{
					sprite2 = (Actor) objects.elementAt(j);
					if (sprite2.id <= sprite.id)
					{
						break;
					}
					objects.setElementAt(sprite2, j + 1);
				}
				objects.setElementAt(sprite, j + 1);
			}
			else
			{
				previousKey = sprite.id;
			}
		}

		// Overlays are compared by their current ids without recomputing keys.
		if (overlayChanged)
		{
			previousKey = -1;
			for (int i = 0; i < overlays.size(); i++)
			{
				DrawableActor overlay = (DrawableActor) overlays.elementAt(i);
				if (previousKey > overlay.id)
				{
					int j2 = i - 1;
					for (DrawableActor overlay2 = null; j2 >= 0; j2--)
					{
						overlay2 = (DrawableActor) overlays.elementAt(j2);
						if (overlay2.id <= overlay.id)
						{
							break;
						}
						overlays.setElementAt(overlay2, j2 + 1);
					}
					overlays.setElementAt(overlay, j2 + 1);
				}
				else
				{
					previousKey = overlay.id;
				}
			}
		}
		sortPending = false;
	}

	/**
	 * Binary search over objects from startIndex, returning a position near the first actor whose
	 * key is not below the target; paint and flushAdditions use it as a scan start or insertion
	 * point.
	 */
	public final int findInsertIndex(int actorX, int actorY, int startIndex)
	{
		// Sort key is x plus y scaled by width*TILE_W, so row-major by y first; must stay
		// identical to updateKey or the binary search and sortAll disagree on order.
		final int key = actorX + actorY * width * TILE_W;
		int lo = startIndex;
		int idx = 0;

		int count = objects.size();
		// A start past the end returns the size, a negative start returns 0, and a key larger than
		// the one at the start returns the start without searching.
		if (lo >= count)
		{
			return count;
		}
		else if (lo < 0)
		{
			return 0;
		}
		else if (key > ((Actor) objects.elementAt(lo)).id)
		{
			return lo;
		}
		int n = count - startIndex;
		int half = 0;
		while (n >= 0)
		{
			int remainder = n % 2;
			half = n / 2;
			idx = lo + half;
			int elemKey = ((Actor) objects.elementAt(idx)).id;

			if (elemKey == key)
			{
				break;
			}

			if (key > elemKey)
			{
				lo = idx + remainder;
				if (lo + half >= count)
				{
					half = count - lo - 1;
				}
			}

			if (n <= 0)
			{
				break;
			}
			else
			{
				n = half;
			}
		}
		// Steps back one when the element before the stop point still has a smaller key, but never
		// below startIndex; otherwise it is capped at the last index.
		if (idx > 0 && ((Actor) objects.elementAt(idx - 1)).id < key)
		{
			return Math.max(startIndex, idx - 1);
		}
		else
		{
			return Math.min(idx, count - 1);
		}
	}

	/**
	 * Sets the lock bit and returns true only if it was clear; -1 or an already locked cell
	 * returns false, so only one caller holds a cell until unlock.
	 */
	public final boolean tryLock(int cellIndex)
	{
		if (cellIndex == -1)
		{
			return false;
		}
		if ((cells[cellIndex] & CELL_LOCKED) != 0)
		{
			return false;
		}
		cells[cellIndex] |= CELL_LOCKED;
		return true;
	}

	/**
	 * Clears the lock bit whether or not it was set; -1 is ignored as in tryLock.
	 */
	public final void unlock(int cellIndex)
	{
		if (cellIndex == -1)
		{
			return;
		}
		cells[cellIndex] &= ~CELL_LOCKED;
	}

}
