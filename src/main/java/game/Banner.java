/*
 * Draws a marker over the pet whenever SpawnTimer reports a last state other than -1, using that
 * state value itself as the sprite id. The pet's x,y minus half its size is converted to screen
 * coordinates through the camera.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Banner implements Layer2 {

	Banner() {
	}

	public final boolean isActive() {
		// This matches the condition in paint, so the layer is active exactly when paint would
		// draw.
		return SpawnTimer.getLastState() != -1;
	}

	public final void paint(Graphics g) {
		if (SpawnTimer.getLastState() != -1) {
			int playerX = (HG.pet.x - HG.pet.width / 2);
			int playerY = (HG.pet.y - HG.pet.height / 2);
			Camera camera = HG.getCamera();
			Sprites.drawFrame(g, camera.toScreenX(playerX), camera.toScreenY(playerY),
					SpawnTimer.getLastState(), 0, 3);
		}
	}

	public final void dispose() {
	}

	public final int getLayer() {
		return 32;
	}

	// the bounds of the given points are computed but not kept
	public Banner(int[] points) {
		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		// Values are read as x,y pairs. With an odd length the last value is skipped, and an empty
		// array leaves all four bounds at their starting extremes.
		for (int i = 0; i < points.length / 2; i++) {
			minX = Math.min(minX, points[i << 1]);
			maxX = Math.max(maxX, points[i << 1]);
			minY = Math.min(minY, points[(i << 1) + 1]);
			maxY = Math.max(maxY, points[(i << 1) + 1]);
		}
	}

}
