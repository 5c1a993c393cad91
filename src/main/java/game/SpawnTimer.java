/*
 * While lastState is -1 and counters[1] exceeds 2, tick adds the banner layer, sets a 3000 ms
 * expiry and zeroes that counter. Once the expiry passes, both values go back to -1.
 */
package game;

import unnamed.HG;

public final class SpawnTimer {
    private static int[] counters = new int[2];
    private final static Layer2 banner = new Banner();
    private static int expireAt = -1;
    private static int lastState = -1;

    public static void tick() {
        if (expireAt != -1 && HG.clock > expireAt) {
            lastState = -1;
            expireAt = -1;
        }

        if (lastState == -1 && counters[1] > 2) {
            expireAt = HG.clock + 3000;
            HG.addLayer(banner);
            counters[1] = 0;
        }

    }

    static int getLastState() {
        return lastState;
    }
}
