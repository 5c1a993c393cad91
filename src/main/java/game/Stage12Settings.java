/*
 * Sets one level's layout; its outline lists six corners, not four.
 */
package game;

/**
 * Level 10: a notched room over an off-centre bottom pad, two guards.
 */
public final class Stage12Settings extends GameSettings {

   public Stage12Settings() {
      super.mapWidth = 50;
      super.mapHeight = 50;
      super.kind = 5;
      super.offset = 6;
      super.row = 6;
      // As pairs: (1,8), (18,8), (18,1), (48,1), (48,43), (1,43), cutting away x below 18 and y
      // below 8; the layer at (12,10) sits just under that cut.
      super.boundary = new int[]{1, 8, 18, 8, 18, 1, 48, 1, 48, 43, 1, 43};
      super.rects = new int[][]{{24, 24, 27, 27}};
      super.bannerData = new int[][]{{10, 16, 17, 16, 17, 23, 10, 23}, {30, 10, 38, 10, 38, 15, 30, 15}};
      super.enemyData = new int[][]{{6, 36, 1}, {44, 16, 0}, {34, 26, 4}};
      super.layerData = new int[][]{{12, 10, 1}, {42, 36, 2}};
      super.coinCount = 3;
      super.coinPoints = new int[][]{{6, 14}, {26, 6}, {40, 22}, {20, 30}};
      super.gemCount = 2;
      super.gemPoints = new int[][]{{6, 40, 26, 18}, {42, 6, 42, 34}};
      super.starCount = 2;
      super.starPoints = new int[][]{{8, 38, 20, 38, 28, 20, 42, 20, 42, 6}, {22, 10, 28, 6, 40, 6, 26, 20, 8, 28}};
      // decorSeed is 17 times the level number in the class comment: 17 × 10 = 170.
      super.decorSeed = 170;
      super.speedBase = 6;
      super.chaserHealth = 7;
   }
}
