package game;

import unnamed.HG;

/**
 * A point that resets to (-1, -1) when it falls outside the map.
 */
public final class Position {
    public int x;
    public int y;
    private int tile;

    public Position(int x, int y) {
        Position self = this;
        this.x = x;
        self.y = y;
        self.tile = HG.tileMap.cellIndex(x, y);
        if (self.tile == -1) {
            self.x = -1;
            self.y = -1;
        }
    }
}
