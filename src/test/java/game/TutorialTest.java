package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import unnamed.HG;

/**
 * The tutorial (level 0) played from the running program on a fresh save, then its cards. The
 * first test needs the fresh save, so the tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialTest {
    /** The card open: the page a tutorial card opened on (its repeat), 1 for help, else 0. */
    private static int card() {
        Scene scene = HG.getCurrentScreen();
        return scene instanceof SlideControl ? scene.repeat : 0;
    }

    /** The page the open card shows, read from its first Spacer (next, previous). */
    private static int page() {
        Spacer spacer = (Spacer) HG.getCurrentScreen().widgets[0];
        return spacer.height2 == -1 ? 22 : spacer.height2 + 1;
    }

    private static GameScreen director() {
        return ((StageTwoSettings) HG.gameStageConfig).gameScreen;
    }

    /** The first actor of the class on the map that is still about (not dying, not taken), or null. */
    private static Sprite find(Class<?> kind) {
        synchronized (HG.lock) {
            for (int i = 0; i < HG.tileMap.objects.size(); i++) {
                Object o = HG.tileMap.objects.elementAt(i);
                if (kind.isInstance(o) && (o instanceof Layer ? !((Layer) o).consumed : ((Actor) o).isIdle())) {
                    return (Sprite) o;
                }
            }
        }
        return null;
    }

    /**
     * One arrow press toward the target, along the next step of the shortest path over the cells
     * the walls leave open; with shoot, fire after it.
     */
    private static void steer(Sprite target, boolean shoot) throws InterruptedException {
        int w = HG.mapWidth;
        int px;
        int py;
        int tx;
        int ty;
        synchronized (HG.lock) {
            px = HG.pet.x - HG.pet.width / 2;
            py = HG.pet.y - HG.pet.height / 2;
            tx = target.x - target.width / 2;
            ty = target.y - target.height / 2;
        }
        int from = px / 64 + py / 56 * w;
        int to = tx / 64 + ty / 56 * w;
        int[] prev = new int[HG.tileFlags.length];
        Arrays.fill(prev, -1);
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(to);
        prev[to] = to;
        while (!queue.isEmpty() && prev[from] == -1) {
            int c = queue.poll();
            for (int n : new int[] {c - 1, c + 1, c - w, c + w}) {
                if (n >= 0 && n < prev.length && prev[n] == -1 && (HG.tileFlags[n] & 0x5000) == 0) {
                    prev[n] = c;
                    queue.add(n);
                }
            }
        }
        if (prev[from] != -1 && prev[from] != to) {
            tx = prev[from] % w * 64 + 32;
            ty = prev[from] / w * 56 + 28;
        }
        int dx = tx - px;
        int dy = ty - py;
        Emulator.press(Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? -3 : -4) : (dy < 0 ? -1 : -2));
        if (shoot) {
            Emulator.press(-5);
        }
    }

    @Test
    public void firstPlayRunsTheTutorialThroughItsStepsToTheBoard() throws Exception {
        Emulator.start();
        Emulator.press(-7);
        assertFalse(HighScores.isFirstRun());
        Emulator.press(-5);
        Emulator.waitFor("the tutorial", () -> HG.state == HG.PLAYING && HG.level == 0);
        Emulator.waitFor("card 22", () -> card() == 22);
        Emulator.press(-5);
        Emulator.waitFor("card 23", () -> card() == 23);
        Emulator.press(-5);
        // The step waits for the pet to move.
        Thread.sleep(1500);
        assertEquals(0, card());
        assertEquals(168, director().messageIndex);
        List<Integer> cards = new ArrayList<>(Arrays.asList(22, 23));
        List<Integer> messages = new ArrayList<>(Arrays.asList(168));
        int step = 0;
        long end = System.currentTimeMillis() + 240000;
        while (HG.state == HG.PLAYING && System.currentTimeMillis() < end) {
            int open = card();
            int message = director().messageIndex;
            if (message != messages.get(messages.size() - 1)) {
                messages.add(message);
            }
            if (open != 0) {
                cards.add(open);
                Emulator.press(-5);
                continue;
            }
            // Whatever is about on the map: the flyer to shoot, the pickup to take, the creature to
            // catch; while the camera pans, wait; before any, move and eat round the start.
            Sprite flyer = find(MenuPanel.class);
            Sprite pickup = find(Layer.class);
            Sprite creature = find(Creature.class);
            if (HG.getCamera() instanceof SmoothFollower) {
                Thread.sleep(200);
            } else if (flyer != null) {
                steer(flyer, true);
            } else if (pickup != null) {
                steer(pickup, false);
            } else if (creature != null) {
                steer(creature, false);
            } else {
                Emulator.press(new int[] {-4, -4, -2, -2, -3, -3, -1, -1}[step++ % 8]);
            }
        }
        assertEquals(HG.BOARD, HG.state);
        assertEquals(Arrays.asList(22, 23, 24, 26, 25, 27, 28, 29, 30, 31, 32, 33, 34), cards);
        assertEquals(Arrays.asList(168, 172, 176, 174, 195, 180, 181, 186), messages);
        assertTrue(HighScores.isFirstRun());
        assertEquals(100, HG.getCanvas().brightness);
        // Back to the menu; Play now goes straight to the board.
        Emulator.press(-7);
        Emulator.waitFor("the menu", () -> HG.state == HG.MENU && HG.getCurrentScreen() != null);
        Emulator.press(-5);
        Emulator.waitFor("the board", () -> HG.state == HG.BOARD);
        Emulator.press(-7);
        Emulator.waitFor("the menu", () -> HG.state == HG.MENU && HG.getCurrentScreen() != null);
    }

    @Test
    public void pagesTurnByKeysArrowsAndSwipes() throws Exception {
        Emulator.start();
        synchronized (HG.lock) {
            HG.showScreen(new SlideControl());
            HG.logEvent(24);
        }
        // A tutorial card leads back to the cards shown before it, not past its own.
        assertEquals(24, page());
        Emulator.press(-4);
        assertEquals(24, page());
        Emulator.press(-3);
        assertEquals(23, page());
        Emulator.press(-3);
        Emulator.press(-3);
        assertEquals(22, page());
        Emulator.tap(230, 160);
        assertEquals(23, page());
        Emulator.tap(10, 160);
        assertEquals(22, page());
        Emulator.swipe(160, 100, 80);
        assertEquals(23, page());
        Emulator.swipe(80, 100, 160);
        assertEquals(22, page());
        Emulator.swipe(80, 100, 160);
        Emulator.tap(230, 160);
        assertEquals(23, page());
        Emulator.press(-7);
        assertEquals(0, card());
        // Help leads through all of them.
        synchronized (HG.lock) {
            HG.showScreen(new SlideControl());
            HG.getCurrentScreen().selectItem(33, 1, false);
        }
        Emulator.press(-4);
        assertEquals(34, page());
        Emulator.press(-4);
        assertEquals(34, page());
        Emulator.press(-7);
    }

    @Test
    public void theClockStandsWhileACardIsOpen() throws Exception {
        Emulator.start();
        synchronized (HG.lock) {
            HG.startLevel(0);
        }
        Emulator.waitFor("card 22", () -> HG.state == HG.PLAYING && card() == 22);
        int clock = HG.clock;
        Thread.sleep(500);
        assertEquals(clock, HG.clock);
        Emulator.press(-5);
        Emulator.waitFor("the clock to run", () -> HG.clock > clock);
    }
}
