package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import unnamed.HG;

/**
 * The level-select board as a player runs it from the main menu. It ends in a level's load, so it has a
 * class (a program) of its own.
 */
public class BoardTest {
    /** From the screen after loading (the ad opt-in or the main menu), Play opens the board. */
    static void openBoard() throws Exception {
        // Tests share one running program, so if the board is already open there is nothing to do.
        if (HG.state == HG.BOARD) {
            return;
        }
        Emulator.start();
        // On a save that has not seen the tutorial, the first Play runs it instead.
        HighScores.markFirstRunDone();
        // The right soft key skips the ad opt-in.
        if (HG.getCurrentScreen() instanceof AdScreen) {
            Emulator.press(-7);
        }
        Emulator.waitFor("the main menu", () -> HG.state == HG.MENU && HG.getCurrentScreen() != null
                && !(HG.getCurrentScreen() instanceof AdScreen));
        Emulator.press(-5);
        Emulator.waitFor("the board", () -> HG.state == HG.BOARD);
    }

    /** Waits until a slide started after game time `since` is over: 400 ms out and 400 ms in. */
    static void settle(int since) throws Exception {
        // 900 ms is the 800 ms slide plus a 100 ms margin, all in game time.
        Emulator.waitFor("the slide", () -> HG.clock > since + 900);
    }

    static void assertCell(int stage, int cell, String hint) {
        assertEquals(stage, GameMenu.getStage());
        assertEquals(cell, GameMenu.getSubStage());
        assertEquals(hint, GameMenu.getHint());
    }

    static String[] lockedMessage() throws Exception {
        // messageLines is private, so it is read through reflection. It is null when no locked
        // message shows.
        Field lines = GameMenu.class.getDeclaredField("messageLines");
        lines.setAccessible(true);
        return (String[]) lines.get(null);
    }

    @Test
    public void arrowsSelectSoftKeysSlideAndGoBackFirePlays() throws Exception {
        openBoard();
        assertCell(0, 0, "#78");
        // Right, down, right again (off the grid: ignored), left, up.
        int[][] moves = {{-4, 1}, {-2, 3}, {-4, 3}, {-3, 2}, {-1, 0}};
        for (int[] move : moves) {
            Emulator.press(move[0]);
            assertCell(0, move[1], "#" + (78 + move[1]));
        }

        // Left soft key: on to stage 1, locked on a fresh save, with text 90 and no marker or hint.
        int t = HG.clock;
        Emulator.press(-6);
        settle(t);
        assertTrue(GameMenu.isLocked());
        assertCell(1, -1, "");
        assertArrayEquals(new String[] {"#90"}, lockedMessage());

        // Right soft key: on a locked stage it slides back to the playable one, then back to the menu.
        t = HG.clock;
        Emulator.press(-7);
        settle(t);
        assertFalse(GameMenu.isLocked());
        assertCell(0, 0, "#78");
        assertNull(lockedMessage());
        Emulator.press(-7);
        assertEquals(HG.MENU, HG.state);
        assertNotNull(HG.getCurrentScreen());

        openBoard();
        Emulator.press(-4);
        Emulator.press(-5);
        // Cell 1 of stage 0 plays level 2 (stage * 4 + cell + 1), and the loader's arg is that
        // level.
        assertEquals(2, HG.level);
        assertEquals(HG.LEVEL_LOADING, HG.loader.mode);
        assertEquals(2, HG.loader.arg);
    }
}
