/*
 * Sets one level's fixed layout into the inherited GameSettings fields, once, in the constructor.
 */
package game;

/**
 * Level 8: a room under a top-left pad, two islands, two walkers and a guard.
 */
public final class Stage10Settings extends GameSettings {

   public Stage10Settings() {
      super.mapWidth = 50;
      super.mapHeight = 50;
      super.kind = 0;
      super.offset = 2;
      super.row = 6;
      // As x,y corners this runs from (1,6) to (48,48) inside the 50 by 50 map, and every point
      // set below lies within it.
      super.boundary = new int[]{1, 6, 48, 6, 48, 48, 1, 48};
      super.bannerData = new int[][]{{30, 18, 37, 18, 37, 24, 30, 24}, {8, 30, 15, 30, 15, 37, 8, 37}};
      super.enemyData = new int[][]{{42, 12, 1}, {16, 44, 0}, {42, 44, 4}};
      super.layerData = new int[][]{{22, 26, 2}};
      // coinPoints holds three entries, one more than coinCount, as in each stage here.
      super.coinCount = 2;
      super.coinPoints = new int[][]{{36, 38}, {6, 20}, {26, 34}};
      super.gemCount = 2;
      super.gemPoints = new int[][]{{6, 24, 44, 24}, {24, 12, 24, 44}};
      super.starCount = 1;
      super.starPoints = new int[][]{{12, 20, 26, 20, 44, 32, 26, 44, 6, 44}};
      super.decorSeed = 136;
      super.speedBase = 5;
      super.chaserHealth = 6;
   }
}
