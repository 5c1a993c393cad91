package game;

/**
 * Level 11: a big room under a top-right pad, three islands, two guards.
 */
public final class Stage13Settings extends GameSettings {

   public Stage13Settings() {
      super.mapWidth = 24;
      super.mapHeight = 20;
      super.kind = 1;
      super.offset = 2;
      super.row = 6;
      super.boundary = new int[]{1, 6, 22, 6, 22, 18, 1, 18};
      super.rects = new int[][]{{9, 15, 10, 16}};
      super.bannerData = new int[][]{{4, 9, 7, 9, 7, 12, 4, 12}, {11, 10, 14, 10, 14, 12, 11, 12}, {17, 13, 20, 13, 20, 15, 17, 15}};
      super.enemyData = new int[][]{{3, 16, 0}, {20, 9, 3}, {12, 16, 2}, {8, 8, 4}};
      super.layerData = new int[][]{{15, 8, 1}, {4, 15, 0}};
      super.coinCount = 3;
      super.coinPoints = new int[][]{{7, 15}, {19, 11}, {5, 16}, {15, 16}};
      super.gemCount = 2;
      super.gemPoints = new int[][]{{3, 8, 21, 17}, {16, 9, 16, 17}};
      super.starCount = 2;
      super.starPoints = new int[][]{{3, 14, 9, 14, 16, 12, 21, 11, 10, 8}, {21, 17, 15, 17, 10, 14, 3, 8, 9, 8}};
      super.duration = 187;
      super.speedBase = 6;
      super.chaserHealth = 7;
   }
}
