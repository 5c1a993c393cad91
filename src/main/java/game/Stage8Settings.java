package game;

/**
 * Level 6: a room over a bottom-left pad, two walkers.
 */
public final class Stage8Settings extends GameSettings {

   public Stage8Settings() {
      super.mapWidth = 20;
      super.mapHeight = 18;
      super.kind = 3;
      super.offset = 1;
      super.row = 6;
      super.boundary = new int[]{1, 1, 18, 1, 18, 11, 1, 11};
      super.bannerData = new int[][]{{11, 4, 14, 4, 14, 7, 11, 7}};
      super.enemyData = new int[][]{{16, 3, 1}, {4, 3, 4}};
      super.layerData = new int[][]{{8, 5, 3}};
      super.coinCount = 2;
      super.coinPoints = new int[][]{{6, 8}, {16, 9}, {15, 3}};
      super.gemCount = 2;
      super.gemPoints = new int[][]{{3, 6, 16, 6}, {9, 3, 9, 9}};
      super.duration = 102;
      super.speedBase = 5;
      super.chaserHealth = 5;
   }
}
