package game;

/**
 * Stage values are written straight into inherited fields; nothing here checks them against each
 * other or against the grid.
 */
public final class StageOneSettings extends GameSettings {

   public StageOneSettings() {
      super.startHealth = 50;
      super.maxHealth = 50;
      super.lives = 2;
      super.startSpeed = 1;
      super.startLevel = 1;
      // Four corner points as x,y pairs: (1,1), (48,1), (48,48), (1,48).
      super.wallRects = new int[]{1, 1, 48, 1, 48, 48, 1, 48};
      super.spawnDelay = 10;
      super.totalTime = 3571;
      super.patternA = new int[][]{{5, 5, 5, 6}, {10, 7}, {20, 10}};
      // Each row holds four x,y corners of a quad, e.g. the first runs from (5,8) to (10,20).
      super.patternB = new int[][]{{5, 8, 10, 8, 10, 20, 5, 20}, {25, 15, 30, 15, 30, 25, 25, 25}, {10, 42, 15, 42, 15, 46, 10, 46}};
      super.patternC = new int[][]{{7, 4, 0}, {35, 40, 2}};
      super.patternD = new int[][]{{30, 40, 0}};
      super.bonusPoints = 4;
      super.spawnPoints = new int[][]{{25, 10}, {19, 22}, {42, 19}, {10, 40}};
      super.stageIndex = 1;
      super.rewardZonesA = new int[][]{{5, 5, 20, 5}};
      super.startOffset = 0;
      // A single row of five x,y pairs.
      super.hazardZones = new int[][]{{10, 10, 20, 7, 25, 30, 17, 41, 8, 23}};
      super.cooldown = 10;
      super.maxCombo = 51;
      super.bufferSize = 128;
      super.maxEnemies = 200;
      super.tileSize = 4;
      super.gridSize = 6;
      super.screenWidthLimit = 256;
      super.halfScreen = 192;
      super.stepSize = 1;
      super.introDelay = 2000;
      super.bossTimeout = 7000;
      super.warningTime = 1500;
      super.dangerRadius = 900;
      super.powerLimit = 10;
      super.comboWindow = 4;
      super.panelWidth = 192;
      super.maxScore = 4500;
      super.canvasWidth = 448;
      super.rowCount = 20;
      super.phaseOneTime = 1500;
      super.phaseTwoTime = 1500;
      super.cutoff = 500;
      super.fadeSteps = 64;
      super.ammoLimit = 8;
      super.laneCount = 3;
      super.iconSize = 192;
      super.fontHeight = 16;
      super.spawnCap = 5;
      super.panelHeight = 320;
      super.pauseDelay = 1000;
      super.resultDelay = 500;
      super.finalDelay = 2000;
      super.timeoutLimit = 8000;
   }
}
