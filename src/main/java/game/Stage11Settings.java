/*
 * Fills GameSettings with one level's fixed data; the map here is 48 tall, so the outline's bottom
 * edge sits at y 46.
 */
package game;

/**
 * Level 9: a wide room under an off-centre top pad, three islands, three nests.
 */
public final class Stage11Settings extends GameSettings {

   public Stage11Settings() {
      super.mapWidth = 50;
      super.mapHeight = 48;
      super.kind = 4;
      super.offset = -6;
      super.row = 6;
      super.boundary = new int[]{1, 6, 48, 6, 48, 46, 1, 46};
      // Entries come in two lengths: {44, 12} has two numbers, {20, 22, 23, 25} has four.
      super.rects = new int[][]{{44, 12}, {20, 22, 23, 25}};
      // Each entry is a box's four x,y corners, the first spanning x 32..39 by y 16..22; three
      // boxes for three islands.
      super.bannerData = new int[][]{{32, 16, 39, 16, 39, 22, 32, 22}, {8, 24, 15, 24, 15, 31, 8, 31}, {22, 34, 29, 34, 29, 40, 22, 40}};
      super.enemyData = new int[][]{{40, 42, 2}, {6, 12, 3}, {36, 38, 0}};
      super.layerData = new int[][]{{30, 12, 0}, {44, 30, 3}};
      super.coinCount = 3;
      super.coinPoints = new int[][]{{20, 28}, {38, 30}, {10, 42}, {44, 20}};
      super.gemCount = 2;
      super.gemPoints = new int[][]{{6, 20, 44, 40}, {32, 28, 32, 44}};
      super.starCount = 1;
      super.starPoints = new int[][]{{6, 42, 20, 42, 44, 36, 44, 12, 26, 12}};
      super.decorSeed = 153;
      super.speedBase = 6;
      super.chaserHealth = 6;
   }
}
