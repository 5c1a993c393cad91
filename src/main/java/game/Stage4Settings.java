package game;

/**
 * Level 2: a wider room under a top-left pad, a bare patch and a pickup.
 */
public final class Stage4Settings extends GameSettings {

   public Stage4Settings() {
      super.mapWidth = 50;
      super.mapHeight = 46;
      super.kind = 0;
      super.offset = 1;
      super.row = 6;
      super.boundary = new int[]{1, 6, 48, 6, 48, 44, 1, 44};
      // One four-number rect, x 34 to 39 by y 20 to 25, inside the boundary.
      super.rects = new int[][]{{34, 20, 39, 25}};
      super.enemyData = new int[][]{{42, 38, 2}, {12, 40, 0}, {28, 14, 1}};
      super.layerData = new int[][]{{30, 32, 0}};
      super.coinCount = 1;
      super.coinPoints = new int[][]{{40, 36}, {12, 30}};
      // 17 × level 2 = 34.
      super.decorSeed = 34;
      super.speedBase = 3;
      super.chaserHealth = 3;
   }
}
