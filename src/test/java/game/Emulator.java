package game;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import unnamed.HG;

/**
 * Starts unnamed.HG once under MicroEmulator without a window (in this JVM, on the system class loader, with
 * the JAD's properties) and drives it through the device's own key and pointer events.
 */
final class Emulator {
    private static boolean started;

    static synchronized void start() throws Exception {
        // Only one emulator runs per JVM, so later calls reuse the running program, and test order
        // and state carry over.
        if (!started) {
            started = true;
            // The 240x320 screen is what the tap coordinates and the 240-pixel banner width rely
            // on.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                    "unnamed.HG", "--propertiesjad", System.getProperty("jad", "target/game.jad")});
            // Loading counts as done once progress is 100 and a screen is set.
            waitFor("the first screen after loading", () -> HG.loader != null && HG.loader.progress == 100
                    && HG.getCurrentScreen() != null);
        }
    }

    interface Condition {
        boolean holds();
    }

    /** Polls until the condition holds, for 20 seconds at the most. */
    static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The condition is checked again every 20 ms.
            Thread.sleep(20);
        }
    }

    interface Action {
        void run() throws Exception;
    }

    /** Runs an action between two frames (holding HG's frame lock), as the game's own input handlers run. */
    static void betweenFrames(Action action) throws Exception {
        synchronized (HG.lock) {
            action.run();
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a device key (a Canvas key code such as -1 for up, or '5'). */
    static void press(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        // The pauses let the game's frames see the key down, and then up, before the next event.
        Thread.sleep(150);
        // A press that ends the MIDlet leaves no display to release the key on.
        if (display() != null) {
            display().keyReleased(keyCode);
        }
        Thread.sleep(150);
    }

    /** Holds a device key down for ms milliseconds, then releases it. */
    static void hold(int keyCode, int ms) throws InterruptedException {
        display().keyPressed(keyCode);
        Thread.sleep(ms);
        display().keyReleased(keyCode);
        Thread.sleep(150);
    }

    /** Holds a device key down until the condition holds (20 seconds at the most), then releases it. */
    static void hold(int keyCode, String what, Condition until) throws InterruptedException {
        display().keyPressed(keyCode);
        try {
            waitFor(what, until);
        } finally {
            display().keyReleased(keyCode);
        }
    }

    static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(100);
        display().pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** Presses at (x0, y), drags across to (x1, y) in four steps, and releases there. */
    static void swipe(int x0, int y, int x1) throws InterruptedException {
        display().pointerPressed(x0, y);
        for (int i = 1; i <= 4; i++) {
            Thread.sleep(50);
            // Integer steps land exactly on x1 at i = 4. For example, 0 to 100 gives 25, 50, 75,
            // 100.
            display().pointerDragged(x0 + (x1 - x0) * i / 4, y);
        }
        Thread.sleep(50);
        display().pointerReleased(x1, y);
        Thread.sleep(150);
    }
}
