package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Graphics;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import unnamed.HG;

/**
 * The main menu and its screens, the volume sliders, and pause. The walk through the menu ends
 * the program, so it runs last (methods in name order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * Sound indices for playMusic and state().
     */
    private static final int MUSIC = 1;
    private static final int EFFECT = 10;

    private static Scene screen() {
        return HG.getCurrentScreen();
    }

    private static int focusedId() {
        return ((TextButton) screen().focused()).id;
    }

    /** The help page shown: its text (the marker of its id). */
    private static String helpPage() {
        for (int i = 0; i < screen().widgetCount; i++) {
            if (screen().widgets[i] instanceof TextLines) {
                return ((TextLines) screen().widgets[i]).lines[0];
            }
        }
        return null;
    }

    private static void openMainMenu() throws Exception {
        Emulator.start();
        // An ad screen may show first. -7 dismisses it.
        if (screen() instanceof AdScreen) {
            Emulator.press(-7);
        }
        Emulator.waitFor("the main menu", () -> HG.state == HG.MENU && screen() != null && !(screen() instanceof AdScreen));
    }

    /** A scene of the two volume sliders, music (setting 4) above effects (setting 5). */
    private static Scene volumes(int music, int effects) throws Exception {
        openMainMenu();
        // Settings 4 and 5 hold the music and effects volumes, 0 to 100.
        HG.setSetting(4, music);
        HG.setSetting(5, effects);
        Scene scene = new Scene((byte) 0);
        // Range 0 to 100 in steps of 25.
        scene.addItem(new Slider((byte) 4, 0, 100, 25, 0));
        scene.addItem(new Slider((byte) 5, 0, 100, 25, 0));
        HG.showScreen(scene);
        return scene;
    }

    private static int state(int sound) {
        // Each sound takes 11 entries, the first being its state. Here 0 reads as playing, 1
        // stopped, 3 paused.
        return Sprites.soundData[sound * 11];
    }

    @Test
    public void helpButtonInALevelOpensAndClosesHelp() throws Exception {
        Emulator.start();
        Emulator.betweenFrames(() -> HG.startLevel(1));
        Emulator.waitFor("level 1", () -> HG.state == HG.PLAYING);
        // A tap at the left, just below the height of sprite 255, hits the help button.
        Emulator.tap(10, Sprites.spriteHeight(255) + 10);
        assertTrue(HG.isHelpShown());
        Emulator.press(-7);
        assertFalse(HG.isHelpShown());
        HG.setState(15, 0);
    }

    @Test
    public void pauseSuspendsSoundAndGameAndStartAppOrResumeGoesOn() throws Exception {
        openMainMenu();
        Sprites.playMusic(MUSIC);
        Emulator.waitFor("the music", () -> state(MUSIC) == 0);
        assertEquals(1, state(EFFECT));
        MIDletAccess platform = MIDletBridge.getMIDletAccess(HG.instance);

        // The platform pauses and starts the MIDlet again; then the game pauses itself (an ad)
        // and HG.resumeGame goes on.
        for (int round = 0; round < 2; round++) {
            platform.pauseApp();
            // The platform's pause pauses the music (3) and leaves the stopped effect as it was.
            assertEquals(3, state(MUSIC));
            assertEquals(1, state(EFFECT));
            // The first sleep lets a frame already under way finish before the clock is read.
            Thread.sleep(100);
            int clock = HG.clock;
            Thread.sleep(300);
            assertEquals("the game stands while paused", clock, HG.clock);
            if (round == 0) {
                // Round 0 resumes through the platform, round 1 through the game's own resume.
                platform.startApp();
            } else {
                HG.resumeGame();
            }
            assertFalse(HG.paused);
            assertEquals(0, state(MUSIC));
            assertEquals(1, state(EFFECT));
            Emulator.waitFor("the clock to run", () -> HG.clock > clock);
        }
        // playMusic(-1) stops the music.
        Sprites.playMusic(-1);
        assertEquals(1, state(MUSIC));
    }

    /** A playing sound whose player is dropped (preload mode 0) is stopped; the volume's restore plays it again. */
    @Test
    public void droppedPlayerLeavesItsSoundStopped() throws Exception {
        openMainMenu();
        // Music volume is raised so that playMusic starts a player.
        HG.setSetting(4, 100);
        Emulator.betweenFrames(() -> Sprites.playMusic(MUSIC));
        Emulator.waitFor("the music", () -> state(MUSIC) == 0);
        // The PlayerManager is private and reached by reflection.
        Field sound = Sprites.class.getDeclaredField("sound");
        sound.setAccessible(true);
        Emulator.betweenFrames(() -> ((PlayerManager) sound.get(null)).updatePlayers());
        assertEquals(1, state(MUSIC));
        Emulator.betweenFrames(PlayerManager::restoreVolume);
        assertEquals(0, state(MUSIC));
        Emulator.betweenFrames(() -> Sprites.playMusic(-1));
    }

    @Test
    public void sliderKeysStepAndStopAtTheEndsAndAHeldKeyRepeatsAfterHalfASecond() throws Exception {
        // Music at 100, effects at 0, focus on the music slider.
        volumes(100, 0);
        // -3 steps down by 25 and -4 up. At 100 the second -4 does nothing.
        Emulator.press(-3);
        assertEquals(75, HG.getSetting(4));
        Emulator.press(-4);
        Emulator.press(-4);
        assertEquals(100, HG.getSetting(4));
        // Down to the effects slider: a short hold steps once, a long one repeats up to the end.
        Emulator.press(-2);
        // Already 0, so stepping down stays at 0.
        Emulator.press(-3);
        assertEquals(0, HG.getSetting(5));
        // 250 ms is under the half-second repeat delay, so one step.
        Emulator.hold(-4, 250);
        assertEquals(25, HG.getSetting(5));
        // 1200 ms repeats past the three steps still needed, and the value stops at 100.
        Emulator.hold(-4, 1200);
        assertEquals(100, HG.getSetting(5));
        HG.closeScreen();
    }

    @Test
    public void sliderTapSnapsToStepsAndVolumesAreExclusive() throws Exception {
        Scene scene = volumes(100, 0);
        // Sliders are stacked from the scene's vertical middle, less its scroll. Each tap aims at
        // the middle of its slider's row.
        int rowY = scene.top + scene.height / 2 - scene.scroll;
        int musicY = rowY + scene.widgets[0].height / 2;
        int effectsY = rowY + scene.widgets[0].height + scene.widgets[1].height / 2;
        // The bar, as wide as sprite 2, is centred between left and right.
        int barStart = (scene.left + scene.right - Sprites.widthOf(2)) / 2;
        int barWidth = Sprites.widthOf(2);

        // 60% of the bar is 60, the nearest step 50; past the bar's ends 0 and 100.
        Emulator.tap(barStart + barWidth * 60 / 100, effectsY);
        assertEquals(50, HG.getSetting(5));
        assertEquals("effects on turn the music off", 0, HG.getSetting(4));
        // Taps past either end clamp to 100 and 0.
        Emulator.tap(barStart + barWidth + 10, musicY);
        assertEquals(100, HG.getSetting(4));
        assertEquals("music on turns the effects off", 0, HG.getSetting(5));
        Emulator.tap(barStart - 10, musicY);
        assertEquals(0, HG.getSetting(4));

        // A slider alone keeps the other volume.
        HG.closeScreen();
        HG.setSetting(5, 50);
        Scene alone = new Scene((byte) 0);
        alone.addItem(new Slider((byte) 4, 0, 100, 25, 0));
        HG.showScreen(alone);
        // From 0, one step up to 25.
        Emulator.press(-4);
        assertEquals(25, HG.getSetting(4));
        assertEquals(50, HG.getSetting(5));
        HG.closeScreen();
    }

    /** Sprites draws a frame as a box: this records the clip's right edge at the last box drawn. */
    private static final class FillEdge extends Graphics {
        private int clipX, clipY, clipWidth = 240, clipHeight = 320, color;
        int right;

        public void setClip(int x, int y, int width, int height) {
            clipX = x;
            clipY = y;
            clipWidth = width;
            clipHeight = height;
        }

        /**
         * Intersects the given rectangle with the current clip, as Graphics.clipRect does.
         */
        public void clipRect(int x, int y, int width, int height) {
            int r = Math.min(clipX + clipWidth, x + width);
            int b = Math.min(clipY + clipHeight, y + height);
            setClip(Math.max(clipX, x), Math.max(clipY, y), r - Math.max(clipX, x), b - Math.max(clipY, y));
        }

        public int getClipX() { return clipX; }
        public int getClipY() { return clipY; }
        public int getClipWidth() { return clipWidth; }
        public int getClipHeight() { return clipHeight; }
        public int getColor() { return color; }
        public void setColor(int rgb) { color = rgb; }

        public void drawRect(int x, int y, int width, int height) {
            // The clip's right edge, not the box's, is where the fill ends.
            right = clipX + clipWidth;
        }
    }

    @Test
    public void anUnboundSliderSnapsFromItsMinAndFillsToItsOwnValue() throws Exception {
        openMainMenu();
        // 20..120 in steps of 50: 20, 70, 120.
        Scene scene = new Scene((byte) 0);
        // Id -1 is bound to no setting.
        Slider slider = new Slider((byte) -1, 20, 120, 50, 0);
        scene.addItem(slider);
        FillEdge g = new FillEdge();
        Emulator.betweenFrames(() -> {
            scene.update();
            int barWidth = Sprites.widthOf(2);
            int barStart = (scene.left + scene.right - barWidth) / 2;
            // 60% of the bar is 80, the nearest step 70: half of the range, which the fill shows.
            slider.onPointer(barStart + barWidth * 60 / 100);
            scene.paintRows(g);
            assertEquals("fill at 70", barStart + barWidth * 50 / 110, g.right);
            slider.onPointer(barStart + barWidth);
            scene.paintRows(g);
            assertEquals("fill at the max", barStart + barWidth * 100 / 110, g.right);
        });
    }

    @Test
    public void theMainMenuLeadsToOptionsHelpPlayAndExit() throws Exception {
        openMainMenu();
        HG.setSetting(4, 100);
        HG.setSetting(5, 0);
        Scene menu = screen();
        assertEquals(HG.PLAY, focusedId());
        Emulator.press(-2);
        assertEquals(HG.OPTIONS, focusedId());

        // Options: the music volume down a step, kept in the record store that a restart reads.
        Emulator.press(-5);
        assertTrue(screen().focused() instanceof Slider);
        Emulator.press(-3);
        assertEquals(75, HG.getSetting(4));
        // The cached settings are blanked and init reloads them, so 75 must come from the record
        // store.
        Field settings = HG.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, new byte[16]);
        HG.init();
        assertEquals(75, HG.getSetting(4));
        Emulator.press(-7);
        assertSame(menu, screen());

        // Help: a key turns one page, the other turns back, Back closes it.
        Emulator.press(-2);
        Emulator.press(-2);
        assertEquals(HG.HELP, focusedId());
        Emulator.press(-5);
        assertTrue(HG.isHelpShown());
        assertEquals("#22", helpPage());
        // -4 turns a page forward, -3 back.
        Emulator.press(-4);
        assertEquals("#23", helpPage());
        Emulator.press(-4);
        assertEquals("#24", helpPage());
        Emulator.press(-3);
        assertEquals("#23", helpPage());
        Emulator.press(-7);
        assertFalse(HG.isHelpShown());
        assertSame(menu, screen());

        // Play opens the board (on a save that has seen the tutorial); its back command returns.
        HighScores.markFirstRunDone();
        Emulator.press(-5);
        Emulator.waitFor("the board", () -> HG.state == HG.BOARD && screen() == null);
        Emulator.press(-7);
        Emulator.waitFor("the main menu", () -> HG.state == HG.MENU && screen() != null);

        // Exit, the last row, ends the MIDlet.
        for (int row = 0; row < 3; row++) {
            Emulator.press(-2);
        }
        assertEquals(HG.EXIT, focusedId());
        Emulator.press(-5);
        // Because this ends the MIDlet, the test's name sorts last.
        Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != HG.instance);
        assertNotSame(HG.instance, MIDletBridge.getCurrentMIDlet());
    }
}
