package game;

/**
 * Level 1: a plain room under a top pad, one nest.
 */
public final class Stage3Settings extends GameSettings {

   public Stage3Settings() {
      super.mapWidth = 16;
      super.mapHeight = 15;
      super.kind = 4;
      super.offset = 0;
      super.row = 6;
      super.boundary = new int[]{1, 6, 14, 6, 14, 13, 1, 13};
      super.enemyData = new int[][]{{3, 11, 0}, {12, 9, 1}};
      super.coinCount = 1;
      super.coinPoints = new int[][]{{8, 11}, {4, 9}};
      super.duration = 17;
      super.speedBase = 3;
      super.chaserHealth = 3;
   }
}
