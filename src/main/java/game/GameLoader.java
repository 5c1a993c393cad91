/*
 * Loads game data on a background thread. Mode 0 first runs the one-time setup. Every mode then
 * calls HG.load with arg, resets effects, randomness, layout and hints, sets progress, and calls
 * HG.cleanup and HG.finish. result keeps its constructor value unless HG.load returns something
 * other than -1, and becomes -1 when anything throws.
 */
package game;

import unnamed.HG;

public final class GameLoader extends Thread {
    public int mode;
    public int arg;
    public int result;
    public int progress = 0;

    public GameLoader(int mode, int arg, int result) {
        this.mode = mode;
        this.arg = arg;
        this.result = result;
    }

    public final void run() {
        try {
            switch (mode) {
                // Mode 0 is the first-time setup; HG.ready is set only after the three sheets load
                // and before the texts load and the sound is set up.
                case 0:
                    HG.init();
                    Sprites.loadFonts();
                    Sprites.loadSheet("/gt");
                    Sprites.loadSheet("/c");
                    Sprites.loadSheet("/f");
                    HG.ready = true;
                    Sprites.loadTexts();
                    Sprites.initSound();
                    Scene.start();
                    break;
            }
            int loaded;
            if ((loaded = HG.load(mode, arg)) != -1) {
                result = loaded;
            }
            Sprites.stopEffects();
            Sprites.seedRandom();
            Scene.relayout();
            Sprites.clearHint();
            // progress goes from 0 straight to 100 with no values between.
            progress = 100;
            HG.cleanup();
            HG.finish(mode);
            System.gc();
        } catch (Throwable e) {
            result = -1;
            e.getMessage();
        }
    }
}
