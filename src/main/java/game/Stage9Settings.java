package game;

/**
 * Level 7: a notched room over a bottom-right pad, the first guard.
 */
public final class Stage9Settings extends GameSettings {

   public Stage9Settings() {
      super.mapWidth = 22;
      super.mapHeight = 18;
      super.kind = 2;
      super.offset = 1;
      super.row = 6;
      super.boundary = new int[]{1, 1, 12, 1, 12, 3, 20, 3, 20, 11, 1, 11};
      super.rects = new int[][]{{14, 6, 15, 7}};
      super.bannerData = new int[][]{{5, 5, 8, 5, 8, 8, 5, 8}};
      super.enemyData = new int[][]{{3, 3, 0}, {17, 9, 2}, {10, 9, 3}};
      super.layerData = new int[][]{{3, 9, 1}, {18, 5, 4}};
      super.coinCount = 2;
      super.coinPoints = new int[][]{{11, 6}, {3, 6}, {17, 7}};
      super.gemCount = 1;
      super.gemPoints = new int[][]{{3, 4, 11, 9}};
      super.starCount = 1;
      super.starPoints = new int[][]{{4, 3, 10, 3, 16, 5, 16, 9, 4, 9}};
      super.duration = 119;
      super.speedBase = 5;
      super.chaserHealth = 5;
   }
}
