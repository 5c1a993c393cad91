/*
 * Sets one level's layout in the constructor, with more layers, coins and gems than any other
 * stage here.
 */
package game;

/**
 * Level 12: a notched room over a bottom-left pad, three islands, the most of everything.
 */
public final class Stage14Settings extends GameSettings {

   public Stage14Settings() {
      super.mapWidth = 50;
      super.mapHeight = 50;
      super.kind = 3;
      super.offset = 3;
      super.row = 6;
      // As pairs: (1,1), (28,1), (28,8), (48,8), (48,43), (1,43), so the area right of x 28 and
      // above y 8 is cut out; the gem end (34,12) lies just below it.
      super.boundary = new int[]{1, 1, 28, 1, 28, 8, 48, 8, 48, 43, 1, 43};
      super.rects = new int[][]{{34, 36, 36, 38}, {18, 8}};
      super.bannerData = new int[][]{{8, 12, 15, 12, 15, 19, 8, 19}, {22, 16, 30, 16, 30, 22, 22, 22}, {36, 16, 43, 16, 43, 21, 36, 21}};
      super.enemyData = new int[][]{{6, 6, 1}, {44, 36, 4}, {40, 38, 0}, {14, 36, 3}};
      super.layerData = new int[][]{{44, 12, 2}, {6, 36, 3}, {26, 10, 0}};
      super.coinCount = 4;
      super.coinPoints = new int[][]{{18, 10}, {36, 30}, {6, 30}, {44, 24}, {26, 36}};
      super.gemCount = 3;
      // Three gems of two x,y points each, matching gemCount 3.
      super.gemPoints = new int[][]{{6, 10, 20, 36}, {34, 12, 46, 36}, {18, 28, 34, 28}};
      super.starCount = 2;
      super.starPoints = new int[][]{{6, 36, 18, 34, 34, 38, 46, 28, 36, 12}, {46, 12, 34, 10, 20, 10, 6, 28, 20, 30}};
      super.decorSeed = 204;
      super.speedBase = 6;
      super.chaserHealth = 8;
   }
}
