/*
 * Settings for a 22 by 21 stage that also owns the tutorial GameScreen, which it exposes through
 * the ScreenHandle that createFactory returns. Fields not assigned here are left as GameSettings
 * sets them.
 */
package game;

public final class StageTwoSettings extends GameSettings {

   /**
    * One screen per settings object; every handle from createFactory returns this same instance.
    */
   final GameScreen gameScreen = new GameScreen();

   public StageTwoSettings() {
      super.enabled = true;
      super.mapWidth = 22;
      // mapHeight is set below mapWidth here.
      super.mapHeight = 21;
      super.kind = 4;
      super.offset = 0;
      super.row = 0;
      // Corners (0,0), (21,0), (21,20) and (0,20): the outermost tiles of the 22 by 21 map.
      super.boundary = new int[]{0, 0, 21, 0, 21, 20, 0, 20};
      super.decorPercent = 50;
      super.decorSeed = 1163;
      super.rects = new int[][]{{6, 0, 15, 6}, {1, 12, 20, 12}, {10, 7, 11, 19}};
      // One rectangle from (9,11) to (12,13), around the two enemyData entries at (10,12) and
      // (11,12).
      super.bannerData = new int[][]{{9, 11, 12, 11, 12, 13, 9, 13}};
      super.enemyData = new int[][]{{10, 12, 0}, {11, 12, 1}};
      super.coinCount = 0;
      super.coinPoints = new int[][]{{5, 5}, {25, 5}, {25, 25}};
      super.gemCount = 0;
      super.gemPoints = new int[0][];
      super.starCount = 0;
      super.starPoints = new int[0][];
      super.maxHits = 0;
      super.chaserSightRange = 0;
      super.baseSpeed = 6;
      super.groupLimit = 3;
      super.chaserHealth = 20;
      super.chaseDelay = 1000;
      super.sizeBase = 4;
      super.speedBase = 6;
      super.tileSpan = 0;
      super.maxSpeed = 250;
      super.baseSize = 1280;
      super.chaserFleeDistance = 1280;
      super.chaserHitRadius = 0;
      super.groupCapacity = 4;
      super.chaserAttackRadius = 8;
   }

   public final BoundsProvider createFactory() {
      return new ScreenHandle(this);
   }

   public final void checkTimers() {}
}
