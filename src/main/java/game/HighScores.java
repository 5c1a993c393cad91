/*
 * Keeps twelve best scores, each with a reached flag, plus a first-run flag and a bonus flag,
 * cached in static fields and stored in save slot 1 through Sprites. Every accessor loads lazily
 * while scores is null. As a result, reset only drops the cache and deletes the slot, and the next
 * access starts again from zeros. Changes reach storage only when save runs: markFirstRunDone and
 * unlockBonus call it themselves, but recordScore does not.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class HighScores {
    private static int[] scores = null;
    private static boolean[] reached = null;
    private static boolean firstRunDone = false;
    private static boolean bonusUnlocked = false;

    /**
     * Sets every value to its default first, so a missing slot, or a read that fails partway,
     * leaves defaults in each field not yet read.
     */
    private static void load() {
        scores = new int[12];
        reached = new boolean[12];
        firstRunDone = false;
        bonusUnlocked = false;
        if (!Sprites.hasSave(1)) {
            for (int i = 0; i < 12; i++) {
                scores[i] = 0;
                reached[i] = false;
            }
            return;
        }
        DataInputStream in = Sprites.openRead(1);
        try {
            firstRunDone = in.readBoolean();
            bonusUnlocked = in.readBoolean();
            // Record layout, the same one save writes: two booleans, then twelve pairs of an int
            // score and a boolean reached flag.
            for (int i = 0; i < 12; i++) {
                scores[i] = in.readInt();
                reached[i] = in.readBoolean();
            }
        } catch (IOException ex) {
            ex.getMessage();
        }
    }

    /**
     * Loads first when needed, so the arrays are never null while writing.
     */
    public static void save() {
        if (scores == null) {
            load();
        }
        DataOutputStream out = Sprites.openWrite(1);
        try {
            out.writeBoolean(firstRunDone);
            out.writeBoolean(bonusUnlocked);
            for (int i = 0; i < 12; i++) {
                out.writeInt(scores[i]);
                out.writeBoolean(reached[i]);
            }
        } catch (IOException ex) {
            ex.getMessage();
        }
        // Runs after the writes even when one of them threw, since the exception is caught above.
        Sprites.closeStore();
    }

    public static void reset() {
        scores = null;
        reached = null;
        Sprites.deleteSave(1);
    }

    public static boolean hasSaved() {
        return Sprites.hasSave(1);
    }

    public static void recordScore(int index, int score) {
        if (scores == null) {
            load();
        }
        if (index >= 0 && index < 12) {
            // Keeps only the higher score, but marks the index as reached even for a lower one; an
            // index outside 0 to 11 is ignored.
            if (scores[index] < score) {
                scores[index] = score;
            }
            reached[index] |= true;
        }
    }

    public static int getScore(int index) {
        if (scores == null) {
            load();
        }
        if (index >= 0 && index < 12) {
            return scores[index];
        }
        return 0;
    }

    public static boolean isReached(int index) {
        if (scores == null) {
            load();
        }
        if (index >= 0 && index < 12) {
            return reached[index];
        }
        return false;
    }

    public static boolean isBonusUnlocked() {
        if (scores == null) {
            load();
        }
        return bonusUnlocked;
    }

    public static boolean isFirstRunDone() {
        if (scores == null) {
            load();
        }
        return firstRunDone;
    }

    /**
     * Loads first when needed, so that the load does not reset the flag just set.
     */
    public static void markFirstRunDone() {
        if (scores == null) {
            load();
        }
        firstRunDone = true;
        save();
    }

    public static void unlockBonus() {
        if (scores == null) {
            load();
        }
        bonusUnlocked = true;
        save();
    }
}
