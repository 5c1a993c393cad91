package game;

/**
 * Level 2: a wider room under a top-left pad, a bare patch and a pickup.
 */
public final class Stage4Settings extends GameSettings {

   public Stage4Settings() {
      super.mapWidth = 18;
      super.mapHeight = 15;
      super.kind = 0;
      super.offset = 1;
      super.row = 6;
      super.boundary = new int[]{1, 6, 16, 6, 16, 13, 1, 13};
      super.rects = new int[][]{{12, 8, 13, 9}};
      super.enemyData = new int[][]{{14, 11, 2}, {5, 12, 0}};
      super.layerData = new int[][]{{10, 10, 0}};
      super.coinCount = 1;
      super.coinPoints = new int[][]{{13, 11}, {4, 10}};
      super.duration = 34;
      super.speedBase = 3;
      super.chaserHealth = 3;
   }
}
