package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import unnamed.HG;

/**
 * The tutorial (level 0) played from the running program on a fresh save, then its cards.
 */
public class TutorialTest {
    /** The id of the card page open (a tutorial card keeps the page it opened on as repeat), else 0. */
    private static int card() {
        Scene scene = HG.getCurrentScreen();
        return scene instanceof SlideControl ? scene.repeat : 0;
    }

    private static GameScreen director() {
        return ((StageTwoSettings) HG.gameStageConfig).gameScreen;
    }

    /** The first actor of the class on the map, or null. */
    private static Sprite find(Class<?> kind) {
        synchronized (HG.lock) {
            for (int i = 0; i < HG.tileMap.objects.size(); i++) {
                Object o = HG.tileMap.objects.elementAt(i);
                if (kind.isInstance(o)) {
                    return (Sprite) o;
                }
            }
        }
        return null;
    }

    /**
     * One arrow press toward the target's centre, along the next step of the shortest path over the
     * cells the walls leave open; facing the target already, fire.
     */
    private static void steer(Sprite target, boolean shoot) throws InterruptedException {
        int w = HG.mapWidth;
        int from;
        int to;
        int px;
        int py;
        synchronized (HG.lock) {
            px = HG.pet.x - HG.pet.width / 2;
            py = HG.pet.y - HG.pet.height / 2;
            from = px / 64 + py / 56 * w;
            to = (target.x - target.width / 2) / 64 + (target.y - target.height / 2) / 56 * w;
        }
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
        int next = prev[from] == -1 || from == to ? to : prev[from];
        int dx = next % w * 64 + 32 - px;
        int dy = next / w * 56 + 28 - py;
        if (from == to || next == to) {
            dx = target.x - target.width / 2 - px;
            dy = target.y - target.height / 2 - py;
        }
        int key = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? -3 : -4) : (dy < 0 ? -1 : -2);
        Emulator.press(key);
        if (shoot) {
            Emulator.press(-5);
        }
    }

    @Test
    public void playsTheTutorialOnceAndEndsOnTheBoard() throws Exception {
        Emulator.start();
        Emulator.press(-7);
        assertFalse(HighScores.isFirstRun());
        Emulator.press(-5);
        Emulator.waitFor("the tutorial", () -> HG.state == HG.PLAYING && HG.level == 0);
        List<Integer> cards = new ArrayList<>();
        List<Integer> messages = new ArrayList<>();
        int lastMessage = -1;
        long end = System.currentTimeMillis() + 240000;
        while (HG.state == HG.PLAYING && System.currentTimeMillis() < end) {
            int open = card();
            int message = director().messageIndex;
            if (message != lastMessage) {
                messages.add(lastMessage = message);
            }
            System.out.println("clock " + HG.clock + " card " + open + " msg " + message + " pet " + HG.pet.x + "," + HG.pet.y + " food " + HG.pet.food + " full " + HG.pet.fullness + " cam " + HG.getCamera());
            if (open != 0) {
                cards.add(open);
                Emulator.press(-5);
                continue;
            }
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
                // Move and eat: along the food in row 6, there and back.
                Emulator.press(cards.size() % 2 == 0 ? -3 : -4);
                Emulator.press(-2);
                Emulator.press(cards.size() % 2 == 0 ? -3 : -4);
                Emulator.press(-1);
            }
        }
        System.out.println(cards + " " + messages);
        assertEquals(HG.BOARD, HG.state);
        assertEquals(Arrays.asList(22, 23, 24, 26, 25, 27, 28, 29, 30, 31, 32, 33, 34), cards);
        assertEquals(Arrays.asList(-1, 168, 172, 176, 174, 195, 180, 181, 186), messages);
        assertTrue(HighScores.isFirstRun());
    }
}
