/*
 * Fills GameSettings with a plain layout: no islands, layers, gems or stars are set.
 */
package game;

/**
 * Level 1: a plain room under a top pad, one nest.
 */
public final class Stage3Settings extends GameSettings {

   public Stage3Settings() {
      super.mapWidth = 46;
      super.mapHeight = 46;
      super.kind = 4;
      super.offset = 0;
      super.row = 6;
      super.boundary = new int[]{1, 6, 44, 6, 44, 44, 1, 44};
      super.enemyData = new int[][]{{8, 38, 0}, {37, 20, 1}, {20, 30, 0}};
      super.coinCount = 1;
      // Two points for coinCount 1, keeping the one-extra margin.
      super.coinPoints = new int[][]{{22, 38}, {10, 20}};
      super.decorSeed = 17;
      super.speedBase = 3;
      super.chaserHealth = 3;
   }
}
