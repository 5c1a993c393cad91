package game;

/**
 * Owns the GameScreen that createFactory exposes through ScreenHandle.
 */
public final class StageTwoSettings extends GameSettings {

   final GameScreen gameScreen = new GameScreen();

   public StageTwoSettings() {
      super.enabled = true;
      super.startHealth = 22;
      // maxHealth is set below startHealth here.
      super.maxHealth = 21;
      super.lives = 4;
      super.startSpeed = 0;
      super.startLevel = 0;
      super.wallRects = new int[]{0, 0, 21, 0, 21, 20, 0, 20};
      super.spawnDelay = 50;
      super.totalTime = 1163;
      super.patternA = new int[][]{{6, 0, 15, 6}, {1, 12, 20, 12}, {10, 7, 11, 19}};
      super.patternB = new int[][]{{9, 11, 12, 11, 12, 13, 9, 13}};
      super.patternC = new int[][]{{10, 12, 0}, {11, 12, 1}};
      super.bonusPoints = 0;
      super.spawnPoints = new int[][]{{5, 5}, {25, 5}, {25, 25}};
      super.stageIndex = 0;
      // Empty arrays rather than null, so code that loops over these zones runs zero times.
      super.rewardZonesA = new int[0][];
      super.startOffset = 0;
      super.hazardZones = new int[0][];
      super.cooldown = 0;
      super.maxCombo = 0;
      super.comboWindow = 6;
      super.laneCount = 3;
      super.spawnCap = 20;
      super.dangerRadius = 1000;
      super.tileSize = 4;
      super.gridSize = 6;
      super.screenWidthLimit = 0;
      super.maxEnemies = 250;
      super.panelWidth = 1280;
      super.canvasWidth = 1280;
      super.score = 0;
      super.combo = 4;
      super.chain = 8;
   }

   public final BoundsProvider createFactory() {
      return new ScreenHandle(this);
   }

   /**
    * Deliberately empty.
    */
   public final void checkTimers() {}
}
