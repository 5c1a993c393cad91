/*
 * Sets one level's layout; its outline runs from (1,1) to (48,43), the bottom-pad shape.
 */
package game;

/**
 * Level 6: a room over a bottom-left pad, two walkers.
 */
public final class Stage8Settings extends GameSettings {

   public Stage8Settings() {
      super.mapWidth = 50;
      super.mapHeight = 50;
      super.kind = 3;
      super.offset = 1;
      super.row = 6;
      super.boundary = new int[]{1, 1, 48, 1, 48, 43, 1, 43};
      super.bannerData = new int[][]{{28, 12, 35, 12, 35, 20, 28, 20}};
      super.enemyData = new int[][]{{42, 8, 1}, {10, 8, 4}, {20, 28, 0}};
      super.layerData = new int[][]{{20, 18, 3}};
      super.coinCount = 2;
      super.coinPoints = new int[][]{{14, 30}, {40, 34}, {38, 8}};
      super.gemCount = 2;
      // Two gems, one along y 16 and one along x 22; gemCount matches.
      super.gemPoints = new int[][]{{6, 16, 42, 16}, {22, 6, 22, 30}};
      // decorSeed 102 is 17 × 6, the level number in the class comment.
      super.decorSeed = 102;
      super.speedBase = 5;
      super.chaserHealth = 5;
   }
}
