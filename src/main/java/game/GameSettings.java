/*
 * Per-level tuning values with defaults, plus the end-of-level and time-limit checks. checkTimers
 * reads the shared tile map and HG.clock and reports conditions to HG. It drives its InfoPanel by
 * setting pendingBanner and endTime, rebuilding the panel's text and adding it as a layer.
 * createFactory returns null here, and subclasses may override it.
 */
package game;

import unnamed.HG;

public class GameSettings {
    public boolean enabled = false;

    public int mapWidth = 50;
    public int mapHeight = 50;
    public int kind = 0;
    public int offset = 1;
    public int row = 2;
    public int[] boundary = {1, 2, 1, 39, 39, 39, 39, 5, 20, 5, 20, 2};
    // TileDraw decorates about decorPercent percent of the tiles outside the map; decorSeed
    // picks which.
    public int decorPercent = 10;
    public int decorSeed = 3571;

    public int[][] rects = new int[0][];
    public int[][] bannerData = new int[0][];
    public int[][] enemyData = new int[0][];
    public int[][] layerData = new int[0][];
    public int maxHits = 5;
    public int groupLimit = 7;
    public int coinCount = 3;
    public int[][] coinPoints = new int[0][];
    public int gemCount = 0;
    public int[][] gemPoints = new int[0][];
    public int starCount = 0;
    public int[][] starPoints = new int[0][];
    public int timeLimit = 300000;
    public int maxSpeed = 22;
    public int viewRange = 128;
    public int maxFill = 150;
    public int sizeBase = 8;
    public int speedBase = 16;
    public int tileSpan = 256;
    public int maxRange = 256;
    public int spawnInterval = 1;
    public int burstLimit = 2000;
    public int burstRange = 6000;
    public int waitTimeout = 1500;
    public int chaseDelay = 500;
    public int maxHealth = 18;
    public int baseSpeed = 4;
    public int chaserShootTime = 4500;
    public int baseSize = 512;
    public int chaserFleeDistance = 768;
    public int groupCapacity = 20;
    public int chaserCooldownTime = 800;
    public int chaserIdleTime = 1500;
    public int attackDelay = 100;
    public int chaserBaseRange = 64;
    public int chaserLungeTime = 500;

    public int chaserHitRadius = 2;
    public int chaserSightRange = 64;
    public int chaserAttackRadius = 192;
    public int chaserAttackRange = 4;
    public int chaserBurstCount = 3;
    public int chaserTrailLength = 512;
    public int chaserSpeed = 16;
    public int chaserHealth = 5;
    public int alertRange = 256;
    public int chaserWaitTime = 1500;
    public int alarmTime = 1000;
    public int minRespawn = 2000;
    public int maxRespawn = 6000;

    // Pending banner state for time warnings
    int endTime = 0;
    /**
     * -1 means no banner yet; 162 marks the warning and 161 the expiry. InfoPanel passes the value
     * to Sprites.getText.
     */
    int pendingBanner = -1;
    /**
     * The panel holds this object and reads endTime and pendingBanner whenever it paints or
     * rebuilds its lines.
     */
    private Layer2 panel = new InfoPanel(this);

    public BoundsProvider createFactory() {
        return null;
    }

    public void checkTimers() {
        // Condition 1, the level won, holds whenever no group markers remain.
        if (HG.tileMap.markers.size() == 0) {
            HG.onLevelCondition(1);
        }

        // Condition 2, the level lost, holds when spent passes half of foodTotal, checked each
        // call.
        if (HG.tileMap.spent > HG.tileMap.foodTotal / 2) {
            HG.onLevelCondition(2);
        }

        // Shows a banner 60 seconds before the time limit and another one when it runs out.
        if (!HG.finalePlayed) {
            if (pendingBanner == -1) {
                // With the default timeLimit of 300000, this fires once clock passes 240000. The
                // return skips the expiry test until the next call, and once pendingBanner is set
                // this branch never runs again.
                if (HG.clock > timeLimit - 60000) {
                    pendingBanner = 162;
                    // The panel reports itself active and paints for 1800 clock units, until clock
                    // reaches endTime.
                    endTime = HG.clock + 1800;
                    // dispose has to follow the change to pendingBanner, since it wraps the text
                    // of the current id into the panel's lines.
                    panel.dispose();
                    HG.addLayer(panel);
                    return;
                }
            } else if (HG.clock > timeLimit) {
                // Setting finalePlayed stops both branches, so the expiry banner is shown only
                // once.
                HG.finalePlayed = true;
                pendingBanner = 161;
                endTime = HG.clock + 1800;
                panel.dispose();
                HG.addLayer(panel);
            }
        }
    }
}
