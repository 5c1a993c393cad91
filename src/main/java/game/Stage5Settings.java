package game;

/**
 * Level 3: a room over a bottom pad, with an island and the first walker.
 */
public final class Stage5Settings extends GameSettings {

   public Stage5Settings() {
      super.mapWidth = 18;
      super.mapHeight = 17;
      super.kind = 5;
      super.offset = 0;
      super.row = 6;
      super.boundary = new int[]{1, 1, 16, 1, 16, 10, 1, 10};
      super.bannerData = new int[][]{{7, 4, 10, 4, 10, 6, 7, 6}};
      super.enemyData = new int[][]{{3, 3, 3}, {14, 8, 0}};
      super.layerData = new int[][]{{13, 3, 1}};
      super.coinCount = 1;
      super.coinPoints = new int[][]{{4, 8}, {13, 6}};
      super.gemCount = 1;
      super.gemPoints = new int[][]{{3, 5, 14, 5}};
      super.duration = 51;
      super.speedBase = 4;
      super.chaserHealth = 4;
   }
}
