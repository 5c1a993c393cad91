/*
 * A map object of one of five kinds, placed from a grid point and tied to the tile map cell at
 * that point. Its only visible part is a four-frame icon drawn above it for kinds 1 to 4. When
 * attack is called with the pet, the object is handed to pet.onItemUsed, and consume later queues
 * its removal.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Layer extends Actor {
	// per-kind settings rows, looked up through getConfig
	private static final int[][] configTable = {
			{ 2, 1, 256, 2, 500, 2000, 90, -1, 300, 102 },
			{ 1, 0, 256, 8, 100, 2000, 80, 20000, 200, 106 },
			{ 12, 8, 256, 1, 0, 3000, 100, 20000, 600, 110 },
			{ 2, 1, 256, 10, 100, 2000, 80, 20000, 200, 118 },
			{ 5, 0, 384, 2, 500, 2000, 100, 20000, 100, 114 }
	};
	/**
	 * Indexed by kind; kind 0 has -1 and drawOverlay returns before using it.
	 */
	private static int iconIds[] = { -1, 0x57, 0x58, 0x59, 0x5A };

	public boolean consumed = false;

	/**
	 * kind must be 0 to 4, the rows of configTable. Any other value throws
	 * ArrayIndexOutOfBoundsException here and in drawOverlay.
	 */
	public static int[] getConfig(int kind) {
		return configTable[kind];
	}

	private final int animOffset;

	public final int kind;

	/**
	 * The drawn position is shifted by 56 and 49, but the cell index uses the unshifted x,y. The
	 * random animOffset keeps objects from animating in step.
	 */
	public Layer(int x, int y, int kind) {
		this.x = x + 56;
		this.y = y + 49;
		this.tile = HG.tileMap.cellIndex(x, y);
		this.kind = kind;
		this.consumed = false;
		this.animOffset = Sprites.random(2763);

		width = 48;
		height = 42;
	}

	public final void tick() {
	}

	public final void drawOverlay(Graphics g, int x, int y) {
		if (kind == 0) {
			return;
		}
		// For example, animOffset 250 and clock 1000 give 1250 / 100 = 12, and 12 % 4 = 0, so
		// frame 0 is drawn 21 px above y.
		int frame = (animOffset + HG.clock) / 100 % 4;
		Sprites.drawFrame(g, x, y - 21, iconIds[kind], frame, 40);
	}

	public final void draw(Graphics g, int x, int y) {
	}

	public final void paint(Graphics g, int x, int y) {
	}

	public final void setTarget(int target) {
	}

	public final void setState(int state) {
	}

	public final boolean isIdle() {
		return false;
	}

	public final void stop() {
	}

	public final void start() {
	}

	public final void attack(Actor other) {
		// Only the pet reacts to this; any other actor is ignored.
		if (other == HG.pet) {
			HG.pet.onItemUsed(this);
		}
	}

	public final void consume() {
		HG.tileMap.queueRemoval(this);
		this.consumed = true;
	}

	public static final BoundsProvider create(int x, int y, int kind) {
		return new OutpostImpl(x, y, kind);
	}
}
