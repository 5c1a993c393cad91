/*
 * Sets one level's layout in the constructor; its outline has six corners.
 */
package game;

/**
 * Level 4: an L-shaped room under a top-right pad, two nests.
 */
public final class Stage6Settings extends GameSettings {

   public Stage6Settings() {
      super.mapWidth = 50;
      super.mapHeight = 50;
      super.kind = 1;
      super.offset = 1;
      super.row = 6;
      // As pairs it cuts away x below 22 and y below 14; coin (30,14) lies to the right of that
      // cut.
      super.boundary = new int[]{1, 14, 22, 14, 22, 6, 48, 6, 48, 48, 1, 48};
      super.enemyData = new int[][]{{10, 40, 1}, {36, 26, 4}, {20, 22, 0}};
      super.layerData = new int[][]{{14, 30, 2}};
      super.coinCount = 2;
      super.coinPoints = new int[][]{{12, 24}, {36, 40}, {30, 14}};
      super.gemCount = 1;
      super.gemPoints = new int[][]{{8, 44, 40, 44}};
      super.decorSeed = 68;
      super.speedBase = 4;
      super.chaserHealth = 4;
   }
}
