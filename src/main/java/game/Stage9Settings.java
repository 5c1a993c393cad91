/*
 * Sets one level's layout; the outline has six corners.
 */
package game;

/**
 * Level 7: a notched room over a bottom-right pad, the first guard.
 */
public final class Stage9Settings extends GameSettings {

   public Stage9Settings() {
      super.mapWidth = 50;
      super.mapHeight = 50;
      super.kind = 2;
      super.offset = 1;
      super.row = 6;
      // Pairs (1,1), (24,1), (24,8), (48,8), (48,43), (1,43) cut out x above 24, y below 8; enemy
      // (6,6) lies left of it.
      super.boundary = new int[]{1, 1, 24, 1, 24, 8, 48, 8, 48, 43, 1, 43};
      super.rects = new int[][]{{34, 20, 37, 23}};
      super.bannerData = new int[][]{{12, 16, 19, 16, 19, 24, 12, 24}};
      super.enemyData = new int[][]{{6, 6, 0}, {42, 36, 2}, {24, 36, 3}};
      super.layerData = new int[][]{{6, 36, 1}, {44, 14, 4}};
      super.coinCount = 2;
      super.coinPoints = new int[][]{{28, 18}, {8, 20}, {42, 26}};
      super.gemCount = 1;
      super.gemPoints = new int[][]{{6, 10, 28, 36}};
      super.starCount = 1;
      // One star route of five x,y points, from (8,6) round to (8,34).
      super.starPoints = new int[][]{{8, 6, 22, 6, 40, 14, 40, 34, 8, 34}};
      super.decorSeed = 119;
      super.speedBase = 5;
      super.chaserHealth = 5;
   }
}
