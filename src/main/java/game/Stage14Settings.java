package game;

/**
 * Level 12: a notched room over a bottom-left pad, three islands, the most of everything.
 */
public final class Stage14Settings extends GameSettings {

   public Stage14Settings() {
      super.mapWidth = 26;
      super.mapHeight = 20;
      super.kind = 3;
      super.offset = 3;
      super.row = 7;
      super.boundary = new int[]{1, 1, 14, 1, 14, 3, 24, 3, 24, 12, 1, 12};
      super.rects = new int[][]{{16, 10, 17, 11}, {9, 3}};
      super.bannerData = new int[][]{{4, 5, 7, 5, 7, 8, 4, 8}, {11, 6, 14, 6, 14, 9, 11, 9}, {18, 6, 21, 6, 21, 8, 18, 8}};
      super.enemyData = new int[][]{{3, 3, 1}, {22, 10, 4}, {19, 10, 0}, {7, 10, 3}};
      super.layerData = new int[][]{{22, 5, 2}, {2, 10, 3}, {13, 4, 0}};
      super.coinCount = 4;
      super.coinPoints = new int[][]{{9, 4}, {17, 9}, {3, 10}, {22, 7}, {12, 11}};
      super.gemCount = 3;
      super.gemPoints = new int[][]{{3, 4, 10, 11}, {16, 5, 23, 11}, {9, 9, 16, 9}};
      super.starCount = 2;
      super.starPoints = new int[][]{{3, 10, 9, 10, 16, 11, 23, 9, 17, 5}, {23, 5, 16, 4, 10, 4, 3, 9, 10, 10}};
      super.duration = 204;
      super.speedBase = 6;
      super.chaserHealth = 8;
   }
}
