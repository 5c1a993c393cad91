package game;

/**
 * Level 9: a wide room under an off-centre top pad, three islands, three nests.
 */
public final class Stage11Settings extends GameSettings {

   public Stage11Settings() {
      super.mapWidth = 24;
      super.mapHeight = 19;
      super.kind = 4;
      super.offset = -3;
      super.row = 6;
      super.boundary = new int[]{1, 6, 22, 6, 22, 17, 1, 17};
      super.rects = new int[][]{{20, 8}, {9, 9, 10, 10}};
      super.bannerData = new int[][]{{15, 9, 19, 9, 19, 11, 15, 11}, {4, 11, 7, 11, 7, 14, 4, 14}, {10, 13, 13, 13, 13, 15, 10, 15}};
      super.enemyData = new int[][]{{21, 15, 2}, {3, 8, 3}, {16, 14, 0}};
      super.layerData = new int[][]{{14, 8, 0}, {20, 13, 3}};
      super.coinCount = 3;
      super.coinPoints = new int[][]{{9, 11}, {17, 13}, {5, 16}, {21, 10}};
      super.gemCount = 2;
      super.gemPoints = new int[][]{{3, 9, 20, 16}, {14, 12, 14, 16}};
      super.starCount = 1;
      super.starPoints = new int[][]{{3, 16, 9, 16, 20, 14, 20, 8, 12, 8}};
      super.duration = 153;
      super.speedBase = 6;
      super.chaserHealth = 6;
   }
}
