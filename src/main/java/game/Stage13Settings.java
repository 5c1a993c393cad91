/*
 * Fills GameSettings with one level's layout and tuning numbers, all fixed in the constructor.
 */
package game;

/**
 * Level 11: a big room under a top-right pad, three islands, two guards.
 */
public final class Stage13Settings extends GameSettings {

   public Stage13Settings() {
      super.mapWidth = 50;
      super.mapHeight = 50;
      super.kind = 1;
      super.offset = 2;
      super.row = 6;
      super.boundary = new int[]{1, 6, 48, 6, 48, 48, 1, 48};
      super.rects = new int[][]{{20, 38, 23, 41}};
      super.bannerData = new int[][]{{8, 16, 15, 16, 15, 23, 8, 23}, {22, 22, 30, 22, 30, 27, 22, 27}, {36, 32, 43, 32, 43, 37, 36, 37}};
      // Four triples, one more than levels 1 to 10 use.
      super.enemyData = new int[][]{{6, 44, 0}, {42, 18, 3}, {26, 44, 2}, {16, 10, 4}};
      super.layerData = new int[][]{{32, 14, 1}, {8, 34, 0}};
      super.coinCount = 3;
      super.coinPoints = new int[][]{{14, 32}, {40, 26}, {10, 42}, {32, 40}};
      super.gemCount = 2;
      super.gemPoints = new int[][]{{6, 14, 44, 44}, {34, 16, 34, 44}};
      super.starCount = 2;
      // Two routes of five x,y points each, ten numbers apiece, matching starCount.
      super.starPoints = new int[][]{{6, 30, 20, 30, 34, 28, 44, 24, 22, 14}, {44, 44, 32, 44, 22, 34, 6, 14, 20, 14}};
      super.decorSeed = 187;
      super.speedBase = 6;
      // speedBase and chaserHealth never fall from one level to the next across these stages; here
      // 6 and 7.
      super.chaserHealth = 7;
   }
}
