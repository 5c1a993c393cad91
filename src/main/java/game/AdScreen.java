/*
 * Drives the ad flow: init builds the server client and opens the first ad screen, key presses
 * start a background AdLoadTask that fetches through that client, and onAdLoaded adds the result
 * to the ads list. All state is static, so every AdScreen, and the banner that updateLayout,
 * paintAd and handleTap manage on other screens, share one ads list, mode and load thread. Each
 * constructor overwrites the shared mode, so mode follows the screen built last, and only the ad
 * at index 0 is ever shown or opened.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class AdScreen extends Scene {
    private static ex client = null;
    /**
     * After each load this holds at most one ad, since onAdLoaded drops the older one.
     */
    private static Vector ads = null;
    
    private static int fontHeight = 0;

    private static int loadingStyle = 0;
    private static int errorStyle = 0;
    private static int adStyle = 0;
    private static int leftCommand = 0;
    private static int rightCommand = 0;
    
    /**
     * Set by the constructors: 0 for init's screen, 1 for the error screen, 2 for the loading
     * screen, 3 for the ad screen and 4 for the screen opened after the first ad arrives; the
     * public constructor also sets 0.
     */
    public static int mode = 0;
    
	private static boolean adShown = false;

	private static Thread loadThread = null;
	
	private static int errorCode;

	/**
	 * Stays -1 until the first layout pass with an ad arms the 30 second refresh timer.
	 */
	private static long nextRefreshTime = -1;

    public AdScreen() {
        super((byte) 0);
        mode = 0;
        errorCode = -1;
    }

    private AdScreen(final int mode, final int style) {
        super((byte) 0);
        AdScreen.mode = mode;
        this.style = style;
        errorCode = -1;
        leftCommandId = leftCommand;
        leftCommandLabel = -999;
        rightCommandId = rightCommand;
        rightCommandLabel = -999;
    }

    public final boolean handleKey(final int key, final boolean held, final boolean repeated) {
        // held is true while a held key is sent again each frame: only the first press acts.
        switch (held ? -1 : key) {
            case 7:
            case 6: {
                switch (mode) {
                    case 0:
                    case 1: {
                        // 196612 is the code init shows when the client could not be created; in
                        // that case the left command is hidden and pressing it does nothing.
                        if (errorCode == 196612) {
                            return false;
                        }
                        startLoading();
                        if (mode == 0 || mode == 1) {
                            final AdScreen adScreen = new AdScreen(2, loadingStyle);
                            adScreen.addItem(new TextLines(196611, 17));
                            HG.showScreen(adScreen);
                        }
                        return true;
                    }
                    case 3: {
                        openAd();
                        return true;
                    }
                    case 4: {
                        HG.resumeGame();
                        return true;
                    }
                }
                break;
            }
            case 8: {
                switch (mode) {
                    case 0:
                    case 1: {
                        HG.openScreen(4100, 0);
                        return true;
                    }
                    // Closing the ad screen and starting a new load replaces the shown ad with a
                    // fresh one.
                    case 3: {
                        HG.closeScreen();
                        startLoading();
                        HG.getCanvas().refresh();
                        return true;
                    }
                }
            }
        }
        return super.handleKey(key, held, repeated);
    }

    public final boolean handlePointerPress(final int x, final int y, final boolean activate, final boolean held) {
        if (!activate) {
            return false;
        }
        // Taps on the soft key bar act as the left or right soft key
        if (x > 0 && x < Sprites.screenWidth >> 1 && y > Sprites.screenHeight - Math.max(fontHeight, 32) && y < Sprites.screenHeight) {
            return handleKey(7, false, false);
        }
        if (x > Sprites.screenWidth >> 1 && x < Sprites.screenWidth && y > Sprites.screenHeight - Math.max(fontHeight, 32) && y < Sprites.screenHeight) {
            return handleKey(8, false, false);
        }
        return super.handlePointerPress(x, y, activate, held);
    }

    public static boolean exitIfConfirmed(boolean exit) {
        if (exit) {
			// showAd only builds the image item that calls this method when ads holds an element,
			// so index 0 is present.
			Sprites.openUrl(((AdItem)ads.elementAt(0)).url, true);
            HG.closeScreen();
            startLoading();
            HG.instance.pauseApp();
            return true;
        }
        return false;
    }
	
    private static void startLoading() {
        if (HG.getCurrentScreen() instanceof AdScreen) {
            HG.closeScreen();
        }
        // Only one load runs at a time; the field goes back to null through onAdLoaded or
        // clearLoadThread when the AdLoadTask ends.
        if (loadThread != null) {
            return;
        }
        (loadThread = new Thread(new AdLoadTask())).start();
    }

    public final void onShow() {
    }

    public final void onHide() {
    }

    public static void init() {
        fontHeight = Sprites.spacing(0);
        ads = new Vector();
        loadingStyle = 6;
        errorStyle = 6;
        adStyle = 3;
        leftCommand = 1;
        rightCommand = 2;
        Sprites.getProperty("hg-ad-system");
        final String serverUrl = Sprites.getProperty("hg-ad-server-url");
        // The client class is loaded by name; if that fails, showError(196612) opens an error
        // screen with no left command instead of the start screen.
        try {
            (client = (ex)Class.forName("game.ex").newInstance()).serverUrl = serverUrl;
        } catch (Exception exception) {
            showError(196612);
            return;
        }
        final AdScreen adScreen = new AdScreen(0, loadingStyle);
        adScreen.addItem(new TextLines(196616));
        HG.showScreen(adScreen);
        HG.getCanvas().refresh();
    }

    public final void update() {
        super.update();
        if (style == adStyle) {
            left = 0;
            width = Sprites.screenWidth;
        }
    }

    public final int getLeftCommand() {
        switch (mode) {
            case 0:
            case 1:
            case 3:
            case 4: {
                if (errorCode == 196612) {
                    return -1;
                }
                return leftCommand;
            }
            default: {
                return -1;
            }
        }
    }

    public final int getRightCommand() {
        switch (mode) {
            case 0:
            case 1:
            case 3: {
                return rightCommand;
            }
            default: {
                return -1;
            }
        }
    }

    public static void showAd() {
        if (ads == null || ads.size() <= 0) {
            return;
        }
        final AdScreen adScreen = new AdScreen(3, adStyle);
        adScreen.addItem(new TextLines(196608, 1));
        adScreen.addItem(new AdImageItem((AdItem)ads.elementAt(0)));
        HG.showScreen(adScreen);
    }

    public static void showError(final int code) {
        // Any AdScreen on top is closed first, so the error screen replaces it rather than
        // stacking on it.
        if (HG.getCurrentScreen() instanceof AdScreen) {
            HG.closeScreen();
        }
        final AdScreen adScreen = new AdScreen(1, errorStyle);
        // This is set after the constructor, because the constructor resets errorCode to -1.
        errorCode = code;
        adScreen.addItem(new TextLines(Sprites.prepareText(Sprites.getText(errorCode))));
        HG.showScreen(adScreen);
    }

    public static boolean isLoading() {
        if (loadThread != null) {
            return true;
        }
        return false;
    }

    public static void refresh() {
        updateLayout(false);
    }

    // Reserves room for the banner at the bottom of the screen and reloads the ad every 30 seconds
    public static void updateLayout(final boolean fullScreen) {
        final Display display = Display.getDisplay(HG.instance);
        final Displayable current = display.getCurrent();
        if (fullScreen) {
            // Full screen mode gives the whole display height back to the game and skips the
            // refresh timer.
            Sprites.screenHeight = current.getHeight();
            return;
        }
        if (!ads.isEmpty()) {
            final int height = ((AdItem)ads.elementAt(0)).image.getHeight();
            // For example, a 320 px display and a 50 px tall ad image leave 270 px for the game.
            Sprites.screenHeight = current.getHeight() - height;
            if (nextRefreshTime < System.currentTimeMillis()) {
                // The first pass after an ad arrives only arms the timer. Each later pass past the
                // deadline rearms it for 30 seconds and starts a new load.
                if (nextRefreshTime != -1L) {
                    nextRefreshTime = System.currentTimeMillis() + 30000L;
                    startLoading();
                    return;
                }
                nextRefreshTime = System.currentTimeMillis() + 30000L;
            }
        }
    }

    public static void paintAd(final Graphics graphics) {
        if (!ads.isEmpty()) {
            final AdItem ad = (AdItem)ads.elementAt(0);
            final int height = ad.image.getHeight();
            graphics.setColor(0);
            // The clip is widened past screenHeight so the strip below the game area can be
            // painted.
            graphics.setClip(0, 0, Sprites.screenWidth, Sprites.screenHeight + height);
            graphics.fillRect(0, Sprites.screenHeight, Sprites.screenWidth, height);
            // Anchor 17 is HCENTER | TOP, so the image is centered horizontally at the top of the
            // strip, over a black fill.
            graphics.drawImage(ad.image, Sprites.screenWidth >> 1, Sprites.screenHeight, 17);
        }
    }

    public static void openAd() {
        if (!ads.isEmpty()) {
			Sprites.openUrl(((AdItem)ads.elementAt(0)).url, true);
            HG.closeScreen();
            startLoading();
            HG.instance.pauseApp();
        }
    }

    public static boolean handleTap(final int x, final int y) {
        if (!ads.isEmpty()) {
            final int height = ((AdItem)ads.elementAt(0)).image.getHeight();
            // The bounds are strict, so a tap at x 0 or exactly on the strip's top edge does not
            // open the ad.
            if (x > 0 && x < Sprites.screenWidth && y > Sprites.screenHeight && y < Sprites.screenHeight + height) {
                openAd();
                return true;
            }
        }
        return false;
    }

    static ex getClient() {
        return client;
    }

    static void onAdLoaded(final Object result) {
        // A null result adds no ad, but the load is over all the same.
        if (result != null) {
            // Any other result type adds nothing; if no earlier ad was kept either, the error
            // screen opens with code -1.
            if (result instanceof AdItem) {
                ads.addElement(result);
            }
            if (ads.size() <= 0) {
                showError(-1);
            } else if (!adShown) {
                final AdScreen adScreen = new AdScreen(4, 52);
                adScreen.addItem(new TextLines(196609, 17));
                HG.showScreen(adScreen);
                adShown = true;
            }
            // Keep only the newest ad
            if (ads.size() > 1) {
                ads.removeElementAt(0);
            }
        }
        loadThread = null;
    }

    static Thread clearLoadThread() {
        // Always returns null. AdLoadTask calls it on failure so that a later key press or refresh
        // can start a new load.
        return loadThread = null;
    }

    static Vector getAds() {
        return ads;
    }
}
