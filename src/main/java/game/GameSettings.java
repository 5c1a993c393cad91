package game;

import unnamed.HG;

/**
 * Tuning values for a level; subclasses may supply createFactory.
 */
public class GameSettings {
    public boolean enabled = false;

    public int mapWidth = 50;
    public int mapHeight = 50;
    public int difficulty = 0;
    public int speed = 1;
    public int lives = 2;
    public int[] spawnTable = {1, 2, 1, 39, 39, 39, 39, 5, 20, 5, 20, 2};
    public int maxBurst = 10;
    public int duration = 3571;

    public int[][] lanes = new int[0][];
    public int[][] paths = new int[0][];
    public int[][] waves = new int[0][];
    public int[][] layouts = new int[0][];
    public int hitLimit = 5;
    public int groupLimit = 7;
    public int retries = 3;
    public int[][] scripts = new int[0][];
    public int bonus = 0;
    public int[][] events = new int[0][];
    public int startScore = 0;
    public int[][] waveTimers = new int[0][];
    private int timeLimit = 300000;
    public int spawnDelay = 22;
    public int glow = 128;
    public int warnTime = 150;
    public int minSpacing = 8;
    public int maxSpacing = 16;
    public int rangeScale = 256;
    public int rangeMax = 256;
    public int minLevel = 1;
    public int minDelay = 2000;
    public int maxDelay = 6000;
    public int hurryDelay = 1500;
    public int hurryStep = 500;
    public int barWidth = 18;
    public int barHeight = 4;
    public int bonusTime = 4500;
    public int fieldHeight = 512;
    public int fieldWidth = 768;
    public int groupCapacity = 20;
    public int cutoff = 800;
    public int penalty = 1500;
    public int pointsPerCoin = 100;
    public int tileW = 64;
    public int pauseTime = 500;

    public int repeats = 2;
    public int tileSize = 64;
    public int lateThreshold = 192;
    public int pathLen = 4;
    public int burstCount = 3;
    public int maxHeight = 512;
    public int frameRate = 16;
    public int stepCount = 5;
    public int shieldMax = 256;
    public int spawnAfter = 1500;
    public int rewardTime = 1000;
    public int reserve = 2000;
    public int cooldown = 6000;

    // Pending banner state for time warnings
    int endTime = 0;
    int pendingBanner = -1;
    private Layer2 panel = new InfoPanel(this);

    public BoundsProvider createFactory() {
        return null;
    }

    public void checkTimers() {
        // Spawn 1 runs whenever no group markers remain.
        if (HG.tileMap.markers.size() == 0) {
            HG.spawn(1);
        }

        // Spawn 2 runs when spent passes half of counter, checked each call.
        if (HG.tileMap.spent > HG.tileMap.counter / 2) {
            HG.spawn(2);
        }

        // Shows a banner 60 seconds before the time limit and another one when it runs out.
        if (!HG.finalePlayed) {
            // The first banner (162) shows once elapsed passes timeLimit minus 60 seconds, which
            // is 240000 ms by default.
            if (pendingBanner == -1) {
                if (HG.elapsed > timeLimit - 60000) {
                    pendingBanner = 162;
                    endTime = HG.elapsed + 1800;
                    // Rebuilds the panel text from pendingBanner before showing it.
                    panel.dispose();
                    HG.showPanel(panel);
                    // Returns early so the final check waits for a later call.
                    return;
                }
            } else if (HG.elapsed > timeLimit) {
                HG.finalePlayed = true;
                pendingBanner = 161;
                // Each banner stays visible for 1800 ms.
                endTime = HG.elapsed + 1800;
                panel.dispose();
                HG.showPanel(panel);
            }
        }
    }
}
