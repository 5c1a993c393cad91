/*
 * Fixed settings for a 50 by 50 stage, written once in the constructor into GameSettings fields,
 * with no logic of its own.
 */
package game;

public final class StageOneSettings extends GameSettings {

   public StageOneSettings() {
      super.mapWidth = 50;
      super.mapHeight = 50;
      super.kind = 2;
      super.offset = 1;
      super.row = 1;
      // Four x,y pairs tracing a rectangle one tile inside the 50 by 50 map.
      super.boundary = new int[]{1, 1, 48, 1, 48, 48, 1, 48};
      super.decorPercent = 10;
      super.decorSeed = 3571;
      // Rows differ in length: the first has four values, the others two.
      super.rects = new int[][]{{5, 5, 5, 6}, {10, 7}, {20, 10}};
      // Each row likewise holds four x,y corners of a rectangle, e.g. (5,8) to (10,20).
      super.bannerData = new int[][]{{5, 8, 10, 8, 10, 20, 5, 20}, {25, 15, 30, 15, 30, 25, 25, 25}, {10, 42, 15, 42, 15, 46, 10, 46}};
      super.enemyData = new int[][]{{7, 4, 0}, {35, 40, 2}};
      super.layerData = new int[][]{{30, 40, 0}};
      super.coinCount = 4;
      // Four points, matching coinCount.
      super.coinPoints = new int[][]{{25, 10}, {19, 22}, {42, 19}, {10, 40}};
      super.gemCount = 1;
      // One row of four values, matching gemCount 1.
      super.gemPoints = new int[][]{{5, 5, 20, 5}};
      super.starCount = 0;
      super.starPoints = new int[][]{{10, 10, 20, 7, 25, 30, 17, 41, 8, 23}};
      super.maxHits = 10;
      super.chaserSightRange = 51;
      super.viewRange = 128;
      super.maxSpeed = 200;
      super.sizeBase = 4;
      super.speedBase = 6;
      super.tileSpan = 256;
      super.maxRange = 192;
      super.spawnInterval = 1;
      super.burstLimit = 2000;
      super.burstRange = 7000;
      super.waitTimeout = 1500;
      super.chaseDelay = 900;
      super.maxHealth = 10;
      super.baseSpeed = 4;
      super.baseSize = 192;
      super.chaserShootTime = 4500;
      super.chaserFleeDistance = 448;
      super.chaserAttackRange = 20;
      super.chaserIdleTime = 1500;
      super.chaserWaitTime = 1500;
      super.chaserCooldownTime = 500;
      super.chaserBaseRange = 64;
      super.chaserBurstCount = 8;
      super.groupLimit = 3;
      super.chaserTrailLength = 192;
      super.chaserSpeed = 16;
      super.chaserHealth = 5;
      super.alertRange = 320;
      super.alarmTime = 1000;
      super.attackDelay = 500;
      // minRespawn stays below maxRespawn, 2000 against 8000.
      super.minRespawn = 2000;
      super.maxRespawn = 8000;
   }
}
