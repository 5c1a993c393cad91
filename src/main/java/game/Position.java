/*
 * Map point whose coordinates both become -1 when it falls outside the tile map.
 */
package game;

import unnamed.HG;

public final class Position {
    public int x;
    public int y;
    private int tile;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
        this.tile = HG.tileMap.cellIndex(x, y);
        if (this.tile == -1) {
            this.x = -1;
            this.y = -1;
        }
    }
}
