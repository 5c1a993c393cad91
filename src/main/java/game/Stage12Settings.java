package game;

/**
 * Level 10: a notched room over an off-centre bottom pad, two guards.
 */
public final class Stage12Settings extends GameSettings {

   public Stage12Settings() {
      super.mapWidth = 24;
      super.mapHeight = 20;
      super.kind = 5;
      super.offset = 3;
      super.row = 7;
      super.boundary = new int[]{1, 3, 8, 3, 8, 1, 22, 1, 22, 12, 1, 12};
      super.rects = new int[][]{{11, 9, 12, 10}};
      super.bannerData = new int[][]{{5, 6, 8, 6, 8, 9, 5, 9}, {14, 4, 18, 4, 18, 6, 14, 6}};
      super.enemyData = new int[][]{{3, 10, 1}, {21, 6, 0}, {16, 9, 4}};
      super.layerData = new int[][]{{6, 4, 1}, {20, 10, 2}};
      super.coinCount = 3;
      super.coinPoints = new int[][]{{3, 5}, {12, 3}, {19, 8}, {10, 10}};
      super.gemCount = 2;
      super.gemPoints = new int[][]{{3, 11, 12, 7}, {20, 4, 20, 11}};
      super.starCount = 2;
      super.starPoints = new int[][]{{4, 11, 10, 11, 13, 8, 20, 9, 20, 3}, {10, 4, 13, 3, 19, 3, 12, 8, 4, 10}};
      super.duration = 170;
      super.speedBase = 6;
      super.chaserHealth = 7;
   }
}
