package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import game.AdScreen;
import game.Badge;
import game.Banner;
import game.Banner2;
import game.Camera;
import game.DecorRow;
import game.GameLoader;
import game.GameMenu;
import game.GameSettings;
import game.GroundStrip;
import game.HelpButton;
import game.HighScores;
import game.IconLabel;
import game.InputListener;
import game.ItemCount;
import game.Layer2;
import game.LevelLoader;
import game.Minimap;
import game.OptionItem;
import game.PetSprite;
import game.PlayerManager;
import game.ProgressBar;
import game.QueueBadge;
import game.Ripple;
import game.Scene;
import game.Scheduler;
import game.ScoreBoard;
import game.SlideControl;
import game.SlideScreen;
import game.Slider;
import game.SmoothFollower;
import game.Spacer;
import game.SpawnTimer;
import game.Sprites;
import game.TargetPicker;
import game.TextButton;
import game.TextLines;
import game.TileIcon;
import game.TileMap;

/**
 * The MIDlet: the game's static state and its frame loop.
 */
public class HG extends MIDlet {
    public static HG instance;

    /**
     * States: the first load, the menu screens, the level-select board, a level loading and a
     * level in play. setState also takes 4 (load a level), 5 (the level is lost) and 14 (the
     * level is over), which lead into these.
     */
    public static final int LOADING = 0;
    public static final int BOARD = 3;
    public static final int LEVEL_LOADING = 4;
    public static final int PLAYING = 6;
    public static final int MENU = 15;
    public static int state = LOADING;

    /**
     * Screen ids for openScreen and the command ids of the menu rows; a row's text id is its id.
     */
    public static final int MAIN_MENU = 4100;
    public static final int PLAY = 4101;
    public static final int OPTIONS = 4102;
    public static final int HELP = 4103;
    public static final int EXIT = 4104;
    public static final int BACK = 4105;

    /**
     * One frame step in ms; it divides 100, so timers that wait for a difference of exactly 100
     * see it.
     */
    private static final int STEP = 50;

    /**
     * The game clock in ms. It restarts at 0 when a level loads, so it is also the time into the
     * level, and stands still while a Scene is open over a level.
     */
    public static int clock = 0;

    /** The running load job and the level it loads (0 the tutorial, 1..12 the board's levels). */
    public static GameLoader loader;
    public static int level = -1;
    public static boolean ready = false;
    public static boolean paused = false;
    public static boolean pendingRedraw = true;

    /** The level: its settings, map and grid, the pet, the score and the camera. */
    public static GameSettings gameStageConfig;
    public static TileMap tileMap;
    public static short[] tileFlags;
    public static short[] gridTypes;
    public static int mapWidth;
    public static int mapHeight;
    public static int mapOriginX;
    public static int mapOriginY;
    public static Object buildLayoutData;
    public static Banner[] banners;
    public static PetSprite pet;
    public static ScoreBoard scoreBoard;
    private static Camera camera;

    /**
     * End-of-level flags, cleared when a level is built: switchLevel ends it as won or over,
     * terminateGame as lost. finalePlayed is set once the time limit's banner has shown.
     */
    public static boolean terminateGame = false;
    public static boolean switchLevel = false;
    public static boolean gameFree = false;
    public static boolean finalePlayed = false;

    /**
     * Behaviour switches the creatures read: alerted creatures chase and never give up, blocked
     * ones never beam, a busy pet cannot be grabbed or alarmed, frozen nest flyers always pursue,
     * hidden ones never lunge, and suspended walkers chase without sight. busy is set once the pet
     * is caught (PetSprite.tick) and cleared when a level loads; alerted holds in the tutorial;
     * nothing sets the others.
     */
    public static boolean alerted = false;
    public static boolean blocked = false;
    public static boolean busy = false;
    public static boolean frozen = false;
    public static boolean hidden = false;
    public static boolean suspended = false;
    /** The clock when the pet was caught (busy), or -1: the level is lost 1800 ms after. */
    private static int caughtTime = -1;

    /** The overlays, kept in getLayer() order, and the open screens, the top one last. */
    public static Vector layers = new Vector();
    public static Vector screens = new Vector();
    private static Scene help;

    private static View view;
    private static boolean running = false;
    /** Held by the frame loop and input handling; the ad load thread waits for it. */
    public static final Object lock = new Object();

    /** The held key and pointer. */
    private static int heldAction = 0;
    private static int heldFrames = 0;
    private static boolean pointerDown = false;
    private static boolean pointerDragged = false;
    private static int pointerX = 0;
    private static int pointerY = 0;

    /** Settings by id (4 music volume, 5 effects volume), saved in a record store. */
    private static byte[] settings = new byte[16];

    static {
        // Only the music volume defaults to full. Every other setting starts at 0 until a saved
        // record replaces it.
        settings[4] = 100;
    }

    public HG() {
        instance = this;
    }

    /**
     * The first start builds the canvas, its frame loop and the first load; a later start resumes
     * after a pause.
     */
    protected void startApp() {
        // A second start, after pauseApp, reuses the canvas and its frame loop, which is still
        // running.
        if (view != null) {
            Display.getDisplay(this).setCurrent(view);
            if (paused) {
                resumeGame();
            }
            return;
        }
        view = new View();
        view.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(view);
        // Set before the thread starts, so its loop does not exit at once.
        running = true;
        new Thread(view).start();
        (loader = new GameLoader(LOADING, 0, 0)).start();
    }

    public void pauseApp() {
        paused = true;
        if (ready) {
            PlayerManager.suspendAll();
        }
    }

    protected void destroyApp(boolean unconditional) {
        // The frame loop stops at its next check of running.
        running = false;
        if (ready) {
            PlayerManager.suspendAll();
        }
    }

    /**
     * Goes on: a paused game runs again with its sound; otherwise the ad screens close, and at the
     * start the main menu opens.
     */
    public static void resumeGame() {
        synchronized (lock) {
            if (paused) {
                paused = false;
                if (ready) {
                    PlayerManager.resumeAll();
                }
            } else {
                // Closes ad screens from the top down to the first screen that is not one.
                while (getCurrentScreen() instanceof AdScreen) {
                    closeScreen();
                }
                if (state == MENU && getCurrentScreen() == null) {
                    openScreen(MAIN_MENU, 0);
                }
            }
            pendingRedraw = true;
        }
    }

    /* ---- loading ---- */

    /**
     * One-time setup on the loader thread before the fonts: the screen size and the saved
     * settings.
     */
    public static void init() {
        Sprites.screenWidth = view.getWidth();
        Sprites.screenHeight = view.getHeight();
        view.wide = view.getWidth() > view.getHeight();
        // Any failure keeps the defaults. The settings live in record 1, the first id a record
        // store gives out, which is where setSetting writes them.
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            if (store.getNumRecords() > 0) {
                byte[] saved = store.getRecord(1);
                // A shorter saved record fills only the start and the defaults remain after it. A
                // longer one is cut to 16 bytes.
                System.arraycopy(saved, 0, settings, 0, Math.min(saved.length, settings.length));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The load job's own work. Mode 0 has none beyond the shared setup; any other mode builds
     * level arg in LevelLoader's six steps, on a clock that starts again at 0.
     */
    public static int load(int mode, int arg) {
        if (mode == LOADING) {
            return -1;
        }
        clock = 0;
        finalePlayed = false;
        // The tutorial's creatures have no sight (its tileSpan is 0), yet its challenge waits for
        // one to beam the pet: there they hunt it.
        alerted = arg == 0;
        busy = false;
        caughtTime = -1;
        // These are nulled while state is LEVEL_LOADING, when update returns early and paint draws
        // only the progress bar.
        camera = null;
        pet = null;
        // The last level's overlays and listeners go before the new ones are built, so none of
        // them paints or gets input in the new level.
        layers.removeAllElements();
        Scheduler.get().entries.removeAllElements();
        Ripple.clearAll();
        TargetPicker.reset();
        scoreBoard = ScoreBoard.create();
        for (int step = 0; step <= 5; step++) {
            LevelLoader.switchScene(arg, step);
            // The bar reaches 99, never 100: 16, 33, 49, 66, 82, 99 after the six steps.
            loader.progress = (step + 1) * 99 / 6;
        }
        return -1;
    }

    /**
     * After a load: keys and the pointer held while loading do not carry into what follows.
     */
    public static void cleanup() {
        reset();
        pendingRedraw = true;
    }

    /**
     * Switches to what follows a load: after the first one the ad opt-in (or the main menu when
     * that opens nothing), after a level's the level in play with its HUD.
     */
    public static void finish(int mode) {
        synchronized (lock) {
            if (mode == LOADING) {
                state = MENU;
                // This may open the ad opt-in. The menu opens only when it left no screen.
                AdScreen.init();
                if (getCurrentScreen() == null) {
                    openScreen(MAIN_MENU, 0);
                }
                return;
            }
            state = PLAYING;
            // The tutorial (level 0) puts up its own HUD step by step.
            if (level > 0) {
                // addLayer orders by getLayer(), so the add order here matters only among overlays
                // of the same layer.
                addLayer(scoreBoard);
                scoreBoard.beginFadeIn();
                addLayer(pet.faceLayer);
                // The food the nests took and the piles waiting, along the top (the tutorial
                // shows them with its first nest); the minimap sits under them.
                addLayer(new ProgressBar());
                addLayer(new QueueBadge());
                addLayer(new GroundStrip());
                addLayer(new Minimap());
                SlideScreen wiper = new SlideScreen();
                // The wiper and the help button are also Scheduler entries, so toListeners hands
                // them input.
                addLayer(wiper);
                Scheduler.get().add(wiper);
                HelpButton helpButton = new HelpButton();
                addLayer(helpButton);
                Scheduler.get().add(helpButton);
            }
        }
    }

    /* ---- states ---- */

    /**
     * 4 loads level arg, 5 ends the level as lost (the pet burst), 14 ends it as over (the
     * tutorial's last step), 15 returns to the main menu. The level ends after the frame that
     * asked, so the map is not dropped while it is being updated.
     */
    public static void setState(int newState, int arg) {
        // Any other value does nothing.
        switch (newState) {
            case LEVEL_LOADING:
                startLevel(arg);
                break;
            case 5:
                terminateGame = true;
                break;
            case 14:
                switchLevel = true;
                break;
            case MENU:
                openScreen(MAIN_MENU, 0);
                break;
        }
    }

    /**
     * Loads level `index` on its own thread; the canvas shows the progress and the level starts
     * once the load finishes.
     */
    public static void startLevel(int index) {
        // No Scene may stay open: in a level an open Scene stops the clock and the world.
        closeAllScreens();
        level = index;
        state = LEVEL_LOADING;
        pendingRedraw = true;
        (loader = new GameLoader(LEVEL_LOADING, index, 0)).start();
    }

    /**
     * The level's timers call this each frame a condition holds: 1 no nest is left (the level is
     * won), 2 the creatures have carried off more than half the food (it is lost).
     */
    public static void onLevelCondition(int condition) {
        if (condition == 1) {
            switchLevel = true;
        } else {
            terminateGame = true;
        }
    }

    /**
     * A level that is won or over is scored: the time bonus, the best score and the level reached
     * are saved (the tutorial is marked seen). A lost one keeps the old record. The board comes
     * back either way.
     */
    private static void endLevel(boolean scored) {
        if (scored) {
            if (level == 0) {
                HighScores.markFirstRunDone();
            } else {
                scoreBoard.applyTimeBonus();
                // Record slots start at 0: level 1 goes to slot 0 and level 12 to slot 11.
                HighScores.recordScore(level - 1, scoreBoard.score);
                HighScores.save();
            }
        }
        tileMap = null;
        pet = null;
        camera = null;
        enterBoard();
    }

    private static void enterBoard() {
        closeAllScreens();
        state = BOARD;
        GameMenu.enter();
        pendingRedraw = true;
    }

    /**
     * The board's two commands: 12 (left soft key) slides to the next stage, 13 (right soft key)
     * goes back.
     */
    public static void dispatch(int action, int arg) {
        switch (action) {
            case 12:
                GameMenu.startSlide();
                break;
            case 13:
                GameMenu.onSelect();
                break;
        }
    }

    /* ---- screens ---- */

    public static Scene getCurrentScreen() {
        if (screens.isEmpty()) {
            return null;
        }
        return (Scene) screens.lastElement();
    }

    /**
     * Opens scene over the current one.
     */
    public static void showScreen(Scene scene) {
        synchronized (lock) {
            Scene top = getCurrentScreen();
            if (top != null) {
                // The old top is hidden before the new scene is pushed. The new one is updated
                // before the next paint.
                top.onHide();
            }
            screens.addElement(scene);
            scene.onShow();
            scene.update();
            pendingRedraw = true;
        }
    }

    /**
     * Closes the top screen; the one under it comes back.
     */
    public static void closeScreen() {
        synchronized (lock) {
            Scene top = getCurrentScreen();
            if (top == null) {
                return;
            }
            top.onHide();
            screens.removeElement(top);
            top = getCurrentScreen();
            if (top != null) {
                top.onShow();
                top.update();
            }
            pendingRedraw = true;
        }
    }

    private static void closeAllScreens() {
        while (!screens.isEmpty()) {
            closeScreen();
        }
    }

    /**
     * Builds and opens screen id: 4100 the main menu (which replaces every other screen and ends
     * the board), 4102 the options, 4103 help.
     */
    public static void openScreen(int id, int arg) {
        Scene scene;
        switch (id) {
            case MAIN_MENU:
                // The menu replaces everything. Board and level listeners and overlays go too, so
                // none of them gets input behind it.
                closeAllScreens();
                Scheduler.get().entries.removeAllElements();
                layers.removeAllElements();
                state = MENU;
                scene = new Scene((byte) 0);
                scene.addItem(new TextButton(PLAY, PLAY, 0));
                scene.addItem(new TextButton(OPTIONS, OPTIONS, 0));
                scene.addItem(new TextButton(HELP, HELP, 0));
                scene.addItem(new TextButton(EXIT, EXIT, 0));
                // The right soft key exits from the main menu, as its Exit row does.
                scene.rightCommandId = EXIT;
                showScreen(scene);
                break;
            case OPTIONS:
                scene = new Scene((byte) 0);
                scene.addItem(new OptionItem(OPTIONS, 4, 1));
                scene.addItem(new Slider((byte) 4, 0, 100, 25, 0));
                scene.addItem(new OptionItem(OPTIONS, 5, 1));
                scene.addItem(new Slider((byte) 5, 0, 100, 25, 0));
                scene.rightCommandId = BACK;
                showScreen(scene);
                break;
            case HELP:
                // help still holds the scene after it closes, so isHelpShown checks the stack, not
                // just this field.
                help = scene = new SlideControl();
                showScreen(scene);
                scene.showPage(22, 1, false);
                break;
        }
    }

    /**
     * A menu row or soft-key command: Play opens the board (on a save that has not seen the
     * tutorial, level 0, it runs that first), Exit ends the program, Back closes the screen, and a
     * screen id opens that screen.
     */
    public static void onButton(int id, int code) {
        switch (id) {
            case PLAY:
                // isFirstRunDone is true once the first run, the tutorial, is done.
                if (HighScores.isFirstRunDone()) {
                    enterBoard();
                } else {
                    startLevel(0);
                }
                break;
            case EXIT:
                // notifyDestroyed does not call destroyApp, so it is called first to stop the loop
                // and the sound.
                instance.destroyApp(true);
                instance.notifyDestroyed();
                break;
            case BACK:
                closeScreen();
                break;
            default:
                openScreen(id, code);
        }
    }

    /**
     * Fills the current screen with card page `page` and lays it out. Pages lead to their
     * neighbours through the first Spacer (next, previous): help pages (built with pageArg 1) to
     * all of 22..34, a tutorial card (opened with pageArg 0, which becomes its page) back to the
     * cards shown before it. Back (a row and the right soft key) closes the card.
     */
    public static void buildPage(int page) {
        Scene card = getCurrentScreen();
        // Pages start at 22, so pageArg 0 (not yet set) and 1 (the help set) never clash with a
        // page number.
        if (card.pageArg == 0) {
            card.pageArg = page;
        }
        int last = card.pageArg == 1 ? 34 : card.pageArg;
        // Help page 22 gives Spacer(23, -1) and page 34 Spacer(-1, 33). A tutorial card opened at
        // 27 gives Spacer(-1, 26).
        card.addItem(new Spacer(page < last ? page + 1 : -1, page > 22 ? page - 1 : -1));
        card.addItem(new TextLines(page));
        // The page's picture: title banner, pet, item icons, creature, skull, wiper, flyer, the
        // bars and the queue badge, pickup.
        switch (page) {
            case 22:
            case 34:
                card.addItem(new Banner2((short) 0));
                break;
            case 23:
                card.addItem(new Badge(91, 0, 3));
                break;
            case 24:
                card.addItem(new IconLabel(4));
                card.addItem(new TileIcon(4, Sprites.frame(1, 0)));
                break;
            case 25:
                card.addItem(new DecorRow(162, 163, 1, 0, 0));
                break;
            case 26:
            case 30:
            case 31:
                // The second number is 1 on page 26, 2 on page 30 and 3 on page 31.
                card.addItem(new Badge(266, page == 26 ? 1 : page - 28, 3));
                break;
            case 27:
                card.addItem(new Badge(261, 0, 3));
                break;
            case 28:
                card.addItem(new DecorRow(129, 131, 0, 0, 33));
                break;
            case 29:
                card.addItem(new DecorRow(255, 257, 5, 0, 3));
                card.addItem(new Badge(259, 0, 3));
                break;
            case 32:
                card.addItem(new Badge(87, 0, 3));
                break;
            case 33:
                card.addItem(new ItemCount(1, 1, 0));
                break;
        }
        card.addItem(new TextButton(BACK, BACK, 0));
        card.rightCommandId = BACK;
        card.update();
    }

    /**
     * The label of option `option` in category `category`: the text whose id is their sum.
     */
    public static String labelFor(int category, int option) {
        // labelFor(4102, 5) reads text 4107.
        return Sprites.getText(category + option);
    }

    public static void showHelp(boolean show) {
        if (show) {
            if (!isHelpShown()) {
                openScreen(HELP, 0);
            }
        } else {
            // Closes screens until help is gone, so any screen opened over it goes as well.
            while (isHelpShown()) {
                closeScreen();
            }
        }
    }

    public static boolean isHelpShown() {
        return help != null && screens.contains(help);
    }

    /* ---- layers ---- */

    /**
     * Adds an overlay in getLayer() order, after those of the same layer; one already shown is
     * not added again.
     */
    public static void addLayer(Layer2 layer) {
        if (layers.contains(layer)) {
            return;
        }
        int index = 0;
        while (index < layers.size() && ((Layer2) layers.elementAt(index)).getLayer() <= layer.getLayer()) {
            index++;
        }
        layers.insertElementAt(layer, index);
    }

    public static void removeLayer(Layer2 layer) {
        layers.removeElement(layer);
    }

    /**
     * Paints the overlays in order; one that is no longer active is dropped instead. Overlays
     * added while painting show from the next frame.
     */
    private static void paintLayers(Graphics g) {
        Layer2[] shown = new Layer2[layers.size()];
        layers.copyInto(shown);
        for (int i = 0; i < shown.length; i++) {
            if (shown[i].isActive()) {
                shown[i].paint(g);
            } else {
                layers.removeElement(shown[i]);
            }
        }
    }

    /* ---- camera ---- */

    public static Camera getCamera() {
        return camera;
    }

    public static void setCamera(Camera next) {
        camera = next;
    }

    /**
     * Ends a camera pan still running, so only one pan moves the view at a time.
     */
    public static void stopCameraPan() {
        if (camera instanceof SmoothFollower && ((SmoothFollower) camera).isActive()) {
            ((SmoothFollower) camera).stop();
        }
    }

    /* ---- settings ---- */

    public static byte getSetting(int id) {
        // ids run 0 to 15. Any other id throws ArrayIndexOutOfBoundsException.
        return settings[id];
    }

    public static void setSetting(int id, int value) {
        // The byte cast wraps values above 127 to negative ones, and getSetting returns them as
        // stored.
        settings[id] = (byte) value;
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            if (store.getNumRecords() > 0) {
                // Rewrites all 16 bytes as record 1, or adds them as the first record.
                store.setRecord(1, settings, 0, settings.length);
            } else {
                store.addRecord(settings, 0, settings.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /* ---- input ---- */

    public static View getCanvas() {
        return view;
    }

    /**
     * Drops the held key and pointer, so they carry nothing into what opens next.
     */
    public static void reset() {
        heldAction = 0;
        heldFrames = 0;
        pointerDown = false;
        pointerDragged = false;
    }

    private static boolean takesInput() {
        return ready && !paused && state != LOADING && state != LEVEL_LOADING;
    }

    /**
     * Hands an event to the Scheduler's listeners in order until one takes it: 0 key press, 1 key
     * release, 2 pointer press, 3 release, 4 drag, 5 pointer held still.
     */
    private static void toListeners(int event, int x, int y) {
        // Copied first, so a listener that adds or removes Scheduler entries while handling an
        // event does not upset the loop. Key events pass the action as x and 0 as y.
        InputListener[] listeners = new InputListener[Scheduler.get().entries.size()];
        Scheduler.get().entries.copyInto(listeners);
        for (int i = 0; i < listeners.length; i++) {
            int result = 0;
            switch (event) {
                case 0:
                    result = listeners[i].onKeyPressed(x);
                    break;
                case 1:
                    result = listeners[i].onKeyReleased(x);
                    break;
                case 2:
                    result = listeners[i].onPointerPressed(x, y);
                    break;
                case 3:
                    result = listeners[i].onPointerReleased(x, y);
                    break;
                case 4:
                    result = listeners[i].onPointerDragged(x, y);
                    break;
                case 5:
                    result = listeners[i].onPointerMoved(x, y);
                    break;
            }
            if (result != 0) {
                return;
            }
        }
    }

    static void keyDown(int action) {
        if (paused && ready) {
            // The game paused itself (an ad handed to the platform): a key goes on.
            resumeGame();
            return;
        }
        // Action 0 is a key that actionOf does not map.
        if (action == 0 || !takesInput()) {
            return;
        }
        // The key counts as held even when a Scene takes it, so heldInput repeats it.
        heldAction = action;
        heldFrames = 0;
        Scene scene = getCurrentScreen();
        if (scene != null) {
            scene.handleKey(action, false, false);
        } else {
            toListeners(0, action, 0);
        }
        pendingRedraw = true;
    }

    static void keyUp(int action) {
        // Cleared before the input check, so a key released during a load or pause does not stay
        // held.
        if (action == heldAction) {
            heldAction = 0;
        }
        if (action == 0 || !takesInput()) {
            return;
        }
        // With a Scene open, a release reaches neither the Scene nor the listeners.
        if (getCurrentScreen() == null) {
            toListeners(1, action, 0);
        }
        pendingRedraw = true;
    }

    static void pointerDown(int x, int y) {
        if (paused && ready) {
            resumeGame();
            return;
        }
        if (!takesInput()) {
            return;
        }
        pointerDown = true;
        pointerDragged = false;
        pointerX = x;
        pointerY = y;
        Scene scene = getCurrentScreen();
        if (scene != null) {
            scene.handlePointerPress(x, y, true, false);
        } else if (state != PLAYING || !AdScreen.handleTap(x, y)) {
            toListeners(2, x, y);
        }
        pendingRedraw = true;
    }

    static void pointerDrag(int x, int y) {
        // A drag whose press was ignored is ignored too, and so is its release below.
        if (!pointerDown || !takesInput()) {
            return;
        }
        // dx and dy are measured from the last press or drag point.
        int dx = x - pointerX;
        int dy = y - pointerY;
        pointerX = x;
        pointerY = y;
        pointerDragged = true;
        Scene scene = getCurrentScreen();
        if (scene != null) {
            scene.handleDrag(x, y, dx, dy);
        } else {
            toListeners(4, x, y);
        }
        pendingRedraw = true;
    }

    static void pointerUp(int x, int y) {
        if (!pointerDown || !takesInput()) {
            return;
        }
        pointerDown = false;
        Scene scene = getCurrentScreen();
        if (scene != null) {
            scene.handlePointerRelease(x, y);
        } else {
            toListeners(3, x, y);
        }
        pendingRedraw = true;
    }

    /**
     * Per frame: a key still held goes again to the open Scene (repeating from 500 ms, every
     * 100 ms); in a level a direction held goes again to the listeners, so the pet keeps turning
     * toward it and speeding up; a pointer held still goes to the listeners.
     */
    private static void heldInput() {
        Scene scene = getCurrentScreen();
        if (heldAction != 0 && scene != null) {
            heldFrames++;
            // At 50 ms a frame, the key repeats from the 10th held frame on every second one.
            scene.handleKey(heldAction, true, heldFrames >= 500 / STEP && heldFrames % (100 / STEP) == 0);
            pendingRedraw = true;
        } else if (heldAction >= 2 && heldAction <= 5 && state == PLAYING) {
            toListeners(0, heldAction, 0);
        }
        if (pointerDown && !pointerDragged && scene == null) {
            toListeners(5, pointerX, pointerY);
        }
        // Cleared every frame, so a pointer counts as still on any frame with no drag since the
        // last one.
        pointerDragged = false;
    }

    /* ---- the frame ---- */

    /**
     * One frame's update. The clock runs except while a Scene is open over a level; a level's
     * world stands still with it.
     */
    private static void update() {
        // A paused game does not even read held keys.
        if (paused || state == LOADING || state == LEVEL_LOADING) {
            return;
        }
        heldInput();
        switch (state) {
            case BOARD:
                clock += STEP;
                GameMenu.update();
                break;
            case PLAYING:
                if (getCurrentScreen() != null) {
                    break;
                }
                clock += STEP;
                TargetPicker.setArea();
                gameStageConfig.checkTimers();
                tileMap.updateObjects();
                tileMap.flushRemovals();
                TargetPicker.fireBest();
                SpawnTimer.tick();
                AdScreen.refresh();
                // caughtTime is taken on the first frame busy is seen.
                if (busy && caughtTime < 0) {
                    caughtTime = clock;
                }
                // Loss is checked first, so a frame that both loses and wins ends the level as
                // lost. With 50 ms steps the caught pet ends it 37 frames (1850 ms) after
                // caughtTime.
                if (terminateGame || caughtTime >= 0 && clock - caughtTime > 1800) {
                    endLevel(false);
                } else if (switchLevel || finalePlayed && clock > gameStageConfig.timeLimit + 1800) {
                    endLevel(true);
                }
                break;
            default:
                clock += STEP;
        }
    }

    private static void paint(Graphics g) {
        pendingRedraw = false;
        int width = view.getWidth();
        int height = view.getHeight();
        // Each painter may leave a narrower clip, so the clip goes back to the whole screen before
        // the next one.
        g.setClip(0, 0, width, height);
        // Until ready is set, only the progress bar is drawn.
        if (!ready || state == LOADING || state == LEVEL_LOADING) {
            paintProgress(g, width, height);
            return;
        }
        switch (state) {
            case BOARD:
                GameMenu.paint(g);
                g.setClip(0, 0, width, height);
                paintLayers(g);
                break;
            case PLAYING:
                // The placeholder tiles are outlines, so the last frame is cleared first.
                g.setColor(0);
                g.fillRect(0, 0, width, height);
                tileMap.paint(g, camera.getX(), camera.getY());
                g.setClip(0, 0, width, height);
                Ripple.paintAll(g);
                g.setClip(0, 0, width, height);
                paintLayers(g);
                g.setClip(0, 0, width, height);
                view.dim(g);
                break;
            default:
                g.setColor(0);
                g.fillRect(0, 0, width, height);
        }
        Scene scene = getCurrentScreen();
        if (scene != null) {
            g.setClip(0, 0, width, height);
            scene.paint(g);
        }
        // The ad is painted last, over any Scene.
        if (state == PLAYING) {
            AdScreen.paintAd(g);
        }
    }

    /**
     * The load's progress as a bar across the middle of the screen; red if the load failed.
     */
    private static void paintProgress(Graphics g, int width, int height) {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        // A width of 240 gives a 180-px bar at x 30, filled 175 px at 99 %.
        int barWidth = width * 3 / 4;
        int x = (width - barWidth) / 2;
        int y = height / 2 - 4;
        g.setColor(0x808080);
        g.drawRect(x, y, barWidth, 8);
        g.setColor(loader != null && loader.result == -1 ? 0xff0000 : 0xffffff);
        g.fillRect(x + 2, y + 2, (barWidth - 3) * (loader == null ? 0 : loader.progress) / 100, 5);
    }

    /**
     * The game's canvas: it runs the frame loop and turns device keys and the pointer into the
     * game's input. brightness (100 full) dims the view; wide tells a screen wider than tall.
     */
    public static final class View extends Canvas implements Runnable {
        public int brightness = 100;
        public boolean wide = false;
        private int[] shade;

        View() {
        }

        /**
         * Asks for a repaint.
         */
        public void refresh() {
            pendingRedraw = true;
            repaint();
        }

        public void run() {
            while (running) {
                long start = System.currentTimeMillis();
                boolean redraw;
                synchronized (lock) {
                    update();
                    // The menu repaints only when something asked for it. Other states repaint
                    // every frame.
                    redraw = pendingRedraw || state != MENU;
                }
                if (redraw) {
                    // repaint and serviceRepaints stay outside the lock: paint takes the lock on
                    // the event thread, and serviceRepaints waits for it.
                    repaint();
                    serviceRepaints();
                }
                long wait = STEP - (System.currentTimeMillis() - start);
                try {
                    // Thread.sleep throws on a negative wait, so a frame longer than STEP still
                    // sleeps 1 ms.
                    Thread.sleep(Math.max(1, wait));
                } catch (InterruptedException e) {
                    e.getMessage();
                }
            }
        }

        protected void paint(Graphics g) {
            synchronized (lock) {
                HG.paint(g);
            }
        }

        /**
         * Darkens the view by what brightness lacks of 100.
         */
        void dim(Graphics g) {
            if (brightness >= 100) {
                return;
            }
            int width = getWidth();
            // The 8-row strip is rebuilt only when the width changes.
            if (shade == null || shade.length != width * 8) {
                shade = new int[width * 8];
            }
            // Brightness 60 gives alpha 40 × 255 / 100 = 102 over black.
            int alpha = (100 - brightness) * 255 / 100;
            for (int i = 0; i < shade.length; i++) {
                shade[i] = alpha << 24;
            }
            // Drawn as an image with alpha: drawRGB may copy the pixels without blending them.
            Image strip = Image.createRGBImage(shade, width, 8, true);
            // The last strip may run past the bottom, where the clip cuts it.
            for (int y = 0; y < getHeight(); y += 8) {
                g.drawImage(strip, 0, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        /**
         * Device keys become action codes: 2 up, 3 left, 4 right, 5 down, 6 fire, 7 and 8 the
         * soft keys, 19 '#', the wiper; others 0.
         */
        private int actionOf(int keyCode) {
            switch (keyCode) {
                // Soft keys are matched first by raw code, two codes each, since getGameAction has
                // no soft-key action.
                case -6:
                case -21:
                    return 7;
                case -7:
                case -22:
                    return 8;
                // '#' is matched before getGameAction, so it gives 19 even on a device that also
                // maps it to a game action.
                case KEY_POUND:
                    return 19;
            }
            int gameAction;
            try {
                gameAction = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
                return 0;
            }
            switch (gameAction) {
                case UP:
                    return 2;
                case LEFT:
                    return 3;
                case RIGHT:
                    return 4;
                case DOWN:
                    return 5;
                case FIRE:
                    return 6;
            }
            return 0;
        }

        public void keyPressed(int keyCode) {
            synchronized (lock) {
                keyDown(actionOf(keyCode));
            }
        }

        public void keyReleased(int keyCode) {
            synchronized (lock) {
                keyUp(actionOf(keyCode));
            }
        }

        public void pointerPressed(int x, int y) {
            synchronized (lock) {
                pointerDown(x, y);
            }
        }

        public void pointerDragged(int x, int y) {
            synchronized (lock) {
                pointerDrag(x, y);
            }
        }

        public void pointerReleased(int x, int y) {
            synchronized (lock) {
                pointerUp(x, y);
            }
        }
    }
}
