package game;

/**
 * Level 5: a taller room under a top pad, with two islands.
 */
public final class Stage7Settings extends GameSettings {

   public Stage7Settings() {
      super.mapWidth = 20;
      super.mapHeight = 18;
      super.kind = 4;
      super.offset = 0;
      super.row = 6;
      super.boundary = new int[]{1, 6, 18, 6, 18, 16, 1, 16};
      super.rects = new int[][]{{10, 8}, {11, 8}};
      super.bannerData = new int[][]{{5, 9, 8, 9, 8, 11, 5, 11}, {12, 12, 15, 12, 15, 14, 12, 14}};
      super.enemyData = new int[][]{{3, 14, 0}, {16, 8, 2}, {9, 15, 3}};
      super.layerData = new int[][]{{16, 14, 0}};
      super.coinCount = 2;
      super.coinPoints = new int[][]{{3, 9}, {16, 11}, {10, 13}};
      super.gemCount = 1;
      super.gemPoints = new int[][]{{3, 12, 10, 8}};
      super.duration = 85;
      super.speedBase = 4;
      super.chaserHealth = 5;
   }
}
