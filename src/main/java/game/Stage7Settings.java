/*
 * Sets one level's fixed layout; it keeps three enemy triples and adds two banner boxes.
 */
package game;

/**
 * Level 5: a taller room under a top pad, with two islands.
 */
public final class Stage7Settings extends GameSettings {

   public Stage7Settings() {
      super.mapWidth = 50;
      super.mapHeight = 50;
      super.kind = 4;
      super.offset = 0;
      super.row = 6;
      super.boundary = new int[]{1, 6, 48, 6, 48, 48, 1, 48};
      // One four-number box, x 24..25 by y 8..12, just below the outline's top at y 6.
      super.rects = new int[][]{{24, 8, 25, 12}};
      super.bannerData = new int[][]{{8, 18, 15, 18, 15, 25, 8, 25}, {32, 32, 40, 32, 40, 38, 32, 38}};
      super.enemyData = new int[][]{{6, 44, 0}, {42, 14, 2}, {22, 42, 3}};
      super.layerData = new int[][]{{42, 44, 0}};
      super.coinCount = 2;
      super.coinPoints = new int[][]{{8, 32}, {40, 24}, {24, 36}};
      super.gemCount = 1;
      super.gemPoints = new int[][]{{6, 42, 26, 30}};
      super.decorSeed = 85;
      super.speedBase = 4;
      // chaserHealth rises to 5 while speedBase stays 4, as in level 4.
      super.chaserHealth = 5;
   }
}
