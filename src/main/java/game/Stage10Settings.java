package game;

/**
 * Level 8: a room under a top-left pad, two islands, two walkers and a guard.
 */
public final class Stage10Settings extends GameSettings {

   public Stage10Settings() {
      super.mapWidth = 22;
      super.mapHeight = 19;
      super.kind = 0;
      super.offset = 2;
      super.row = 6;
      super.boundary = new int[]{1, 6, 20, 6, 20, 17, 1, 17};
      super.bannerData = new int[][]{{13, 9, 16, 9, 16, 11, 13, 11}, {4, 12, 7, 12, 7, 14, 4, 14}};
      super.enemyData = new int[][]{{18, 8, 1}, {10, 15, 0}, {18, 15, 4}};
      super.layerData = new int[][]{{9, 10, 2}};
      super.coinCount = 2;
      super.coinPoints = new int[][]{{15, 14}, {3, 9}, {11, 13}};
      super.gemCount = 2;
      super.gemPoints = new int[][]{{3, 10, 18, 10}, {10, 8, 10, 16}};
      super.starCount = 1;
      super.starPoints = new int[][]{{5, 9, 11, 9, 18, 13, 11, 16, 3, 16}};
      super.duration = 136;
      super.speedBase = 5;
      super.chaserHealth = 6;
   }
}
