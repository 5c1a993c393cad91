package game;

/**
 * Level 4: an L-shaped room under a top-right pad, two nests.
 */
public final class Stage6Settings extends GameSettings {

   public Stage6Settings() {
      super.mapWidth = 20;
      super.mapHeight = 16;
      super.kind = 1;
      super.offset = 1;
      super.row = 6;
      super.boundary = new int[]{1, 8, 9, 8, 9, 6, 18, 6, 18, 14, 1, 14};
      super.enemyData = new int[][]{{4, 12, 1}, {15, 9, 4}};
      super.layerData = new int[][]{{6, 10, 2}};
      super.coinCount = 2;
      super.coinPoints = new int[][]{{5, 11}, {14, 12}, {12, 8}};
      super.gemCount = 1;
      super.gemPoints = new int[][]{{4, 10, 16, 12}};
      super.duration = 68;
      super.speedBase = 4;
      super.chaserHealth = 4;
   }
}
