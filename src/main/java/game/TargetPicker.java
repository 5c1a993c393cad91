/*
 * Before any consider call, setArea must run: it turns the screen corners into world bounds
 * through the camera and clears the current pick. Sprites outside those bounds are skipped. A
 * score comes from Sprites.priorityOf unless the caller supplies one. fireBest starts a cooldown
 * of 1000 clock units, during which low scores are ignored, and all state is static and shared.
 */
package game;

import unnamed.HG;

/**
 * Picks the highest-scoring sound seen since the last setArea or fire and fires it.
 */
public final class TargetPicker {
    private static int bestSound = -1;
    private static int bestScore = -1;
    private static int cooldownEnd = 0;
    private static int areaLeft;
    private static int areaTop;
    private static int areaRight;
    private static int areaBottom;

    public static void reset() {
        bestSound = -1;
        bestScore = -1;
        cooldownEnd = 0;
    }

    public static void setArea() {
        bestSound = -1;
        bestScore = -1;
        areaLeft = HG.getCamera().fromScreenX(0);
        areaRight = HG.getCamera().fromScreenX(Sprites.screenWidth);
        areaTop = HG.getCamera().fromScreenY(0);
        areaBottom = HG.getCamera().fromScreenY(Sprites.screenHeight);
    }

    public static void fireBest() {
        if (bestSound != -1) {
            cooldownEnd = HG.clock + 1000;
            Sprites.playSound(bestSound);
            bestSound = -1;
            bestScore = -1;
        }
    }

    public static void consider(Sprite sprite, int sound) {
        considerWithScore(sprite, sound, -1);
    }

    public static void considerWithScore(Sprite sprite, int sound, int score) {
        // The test reads x and y as the right and bottom edges: a sprite passes when the span from
        // x - width to x overlaps the view horizontally and the same holds vertically.
        if (!(areaLeft <= sprite.x && sprite.x - sprite.width <= areaRight && areaTop <= sprite.y && sprite.y - sprite.height <= areaBottom)) {
            return;
        }
        if (score < 0) {
            score = Sprites.priorityOf(sound);
        }
        // Scores of 127 or more skip the blocked check, the off-center penalty and the cooldown.
        if (score < 127) {
            if (Sprites.isBlocked(sound)) {
                return;
            }
            // A sprite farther than a quarter of the view width from the center on either axis
            // loses one point; the vertical test also uses the width. E.g. in a 240-wide view the
            // limit is 60 units.
            if (Math.abs(sprite.x - (areaRight + areaLeft) / 2) > (areaRight - areaLeft) / 4 || Math.abs(sprite.y - (areaBottom + areaTop) / 2) > (areaRight - areaLeft) / 4) {
                score--;
            }
            // During the cooldown only scores above 6 still compete.
            if (score <= 6 && HG.clock <= cooldownEnd) {
                return;
            }
        }
        // The comparison is strict, so when two sounds tie, the one considered first is kept.
        if (score > bestScore) {
            bestSound = sound;
            bestScore = score;
        }
    }
}
