package game;

import static game.BoardTest.assertCell;
import static game.BoardTest.openBoard;
import static game.BoardTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import unnamed.HG;

/**
 * The board's rules: which stages are locked, and taps. The tap test starts a level, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BoardRulesTest {
    /**
     * Each level from "from" to "to" (both included) is marked reached with the given score.
     */
    private static void reach(int from, int to, int score) {
        for (int level = from; level <= to; level++) {
            HighScores.recordScore(level, score);
        }
    }

    private static void slide() throws Exception {
        // The clock is read before the press, so settle waits for the slide that this press
        // starts.
        int t = HG.clock;
        Emulator.press(-6);
        settle(t);
    }

    private static void back() throws Exception {
        int t = HG.clock;
        Emulator.press(-7);
        settle(t);
    }

    @Test
    public void stagesUnlockOnceTheLevelsBeforeThemAreReached() throws Exception {
        openBoard();
        reach(0, 2, 10);
        slide();
        assertTrue(GameMenu.isLocked());
        Emulator.press(-5);
        assertEquals(HG.BOARD, HG.state);
        // Back from a locked stage goes to the stage of the first level not reached: level 3.
        back();
        assertCell(0, 0, "#78");

        // Cell 3 shows level 3's best score.
        reach(3, 3, 120);
        // Right and then down moves from cell 0 to cell 3, as in BoardTest's moves.
        Emulator.press(-4);
        Emulator.press(-2);
        assertEquals(120, GameMenu.getSelectedScore());
        slide();
        assertCell(1, 0, "#82");
        reach(4, 6, 10);
        slide();
        assertTrue(GameMenu.isLocked());
        back();
        assertCell(1, 0, "#82");

        reach(7, 7, 10);
        slide();
        assertCell(2, 0, "#86");
        slide();
        assertCell(0, 0, "#78");
    }

    @Test
    public void tapsSlideFromTheCornerSelectACellThenPlayIt() throws Exception {
        openBoard();
        reach(0, 7, 10);
        int stage = GameMenu.getStage();
        int t = HG.clock;
        // A tap at the bottom-left corner of the 240x320 screen slides on to the next stage.
        Emulator.tap(8, 312);
        settle(t);
        // There are three stages and the slide wraps around, so stage 2 goes on to 0.
        stage = (stage + 1) % 3;
        assertCell(stage, 0, "#" + (78 + stage * 4));

        Emulator.tap(192, 236);
        assertCell(stage, 3, "#" + (81 + stage * 4));
        assertEquals(HG.BOARD, HG.state);
        // The second tap plays it: a reached level here, an unreached one in BoardTest.
        Emulator.tap(192, 236);
        // The level number is stage * 4 + cell + 1, so cell 3 of stage 0 plays level 4.
        assertEquals(4 + stage * 4, HG.level);
        assertEquals(HG.LEVEL_LOADING, HG.loader.mode);
    }
}
