/*
 * Sets one level's layout; the earliest level here with a gem.
 */
package game;

/**
 * Level 3: a room over a bottom pad, with an island and the first walker.
 */
public final class Stage5Settings extends GameSettings {

   public Stage5Settings() {
      super.mapWidth = 50;
      super.mapHeight = 50;
      super.kind = 5;
      super.offset = 0;
      super.row = 6;
      // Bottom-pad outlines like this start at y 1 and end at 43; top-pad ones start at y 6.
      super.boundary = new int[]{1, 1, 48, 1, 48, 43, 1, 43};
      super.bannerData = new int[][]{{20, 14, 29, 14, 29, 22, 20, 22}};
      super.enemyData = new int[][]{{8, 8, 3}, {40, 36, 0}, {30, 30, 1}};
      super.layerData = new int[][]{{38, 8, 1}};
      super.coinCount = 1;
      super.coinPoints = new int[][]{{10, 36}, {38, 24}};
      super.gemCount = 1;
      // Two x,y points at y 10, from x 8 to 40.
      super.gemPoints = new int[][]{{8, 10, 40, 10}};
      super.decorSeed = 51;
      super.speedBase = 4;
      super.chaserHealth = 4;
   }
}
