package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import unnamed.HG;

/**
 * The tutorial (level 0) played from the running program on a fresh save, then its cards. Each test
 * starts from the main menu, whatever the test before it left.
 */
public class TutorialTest {
    private final List<Integer> cards = new ArrayList<>();
    private final List<Integer> messages = new ArrayList<>();

    /** The card open: the page a tutorial card opened on (its pageArg), 1 for help, else 0. */
    private static int card() {
        Scene scene = HG.getCurrentScreen();
        // Any screen other than a SlideControl counts as no card, so 0 also means the game is back
        // in play or at a menu.
        return scene instanceof SlideControl ? scene.pageArg : 0;
    }

    /** The page the open card shows, read from its first Spacer (next, previous). */
    private static int page() {
        Spacer spacer = (Spacer) HG.getCurrentScreen().widgets[0];
        // The first page has no previous slide (-1), so it is page 22; any other page is one past
        // its previous, so previous 23 gives page 24.
        return spacer.previousSlide == -1 ? 22 : spacer.previousSlide + 1;
    }

    private static GameScreen director() {
        return ((StageTwoSettings) HG.gameStageConfig).gameScreen;
    }

    /** Ends a level in play as lost and opens the main menu. */
    private static void toTheMenu() throws Exception {
        Emulator.start();
        // A level still loading is let finish first, so the state checked below is settled.
        Emulator.waitFor("a load to finish", () -> HG.state != HG.LEVEL_LOADING);
        if (HG.state == HG.PLAYING) {
            Emulator.betweenFrames(() -> HG.setState(5, 0));
            // Waiting for the board keeps the menu from being opened while the level is still
            // ending.
            Emulator.waitFor("the board", () -> HG.state == HG.BOARD);
        }
        Emulator.betweenFrames(() -> HG.openScreen(HG.MAIN_MENU, 0));
    }

    /** The actor of the class that the tutorial puts on the map, once it is there and about. */
    private static Actor spawned(Class<?> kind) throws Exception {
        Actor[] found = new Actor[1];
        Emulator.waitFor("a " + kind.getSimpleName(), () -> {
            // The lock is held for the scan so the object list is not changed under it between
            // size() and elementAt().
            synchronized (HG.lock) {
                for (int i = 0; i < HG.tileMap.objects.size(); i++) {
                    Object o = HG.tileMap.objects.elementAt(i);
                    // A Layer counts while it is not consumed, any other actor while idle; if
                    // several match, the last one in the list wins.
                    if (kind.isInstance(o) && (o instanceof Layer ? !((Layer) o).consumed : ((Actor) o).isIdle())) {
                        found[0] = (Actor) o;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Keeps each new message that the tutorial shows. */
    private boolean noteMessage() {
        int message = director().messageIndex;
        // -1 means no message. A message is kept only when it differs from the last one kept, so
        // one showing over many polls is listed once.
        if (message != -1 && (messages.isEmpty() || message != messages.get(messages.size() - 1))) {
            messages.add(message);
        }
        // Always true, so it can lead an && in a wait condition and note a message on every poll.
        return true;
    }

    /**
     * Waits for the tutorial's next card, keeping the messages it shows on the way, and closes the card
     * with fire.
     */
    private void closeCard(int page) throws Exception {
        // Any open card ends the wait; the page only names the wait, and the order is checked
        // against the cards list at the end.
        Emulator.waitFor("card " + page, () -> noteMessage() && card() != 0);
        cards.add(card());
        Emulator.press(-5);
    }

    /** Waits until the camera is back on the pet, so the keys move it again. */
    private static void panBack() throws Exception {
        // Both are needed: the camera may already be a PositionView while a card is still open.
        Emulator.waitFor("the camera back on the pet", () -> HG.getCamera() instanceof PositionView && card() == 0);
    }

    @Test
    public void firstPlayRunsTheTutorialThroughItsStepsToTheBoard() throws Exception {
        toTheMenu();
        // A fresh save has no first run done, so Play from the menu starts the tutorial instead of
        // the board.
        Emulator.betweenFrames(() -> HighScores.reset());
        assertFalse(HighScores.isFirstRunDone());
        Emulator.press(-5);
        Emulator.waitFor("the tutorial", () -> HG.state == HG.PLAYING && HG.level == 0);
        closeCard(22);
        closeCard(23);
        // The pet moves, then eats its way along: the food count steps the tutorial on.
        int y = HG.pet.y;
        Emulator.hold(-2, "the pet to move", () -> HG.pet.y > y + 112);
        closeCard(24);
        int food = HG.pet.food;
        Emulator.hold(-3, "the pet to eat", () -> HG.pet.food > food + 8);

        // A creature comes and beams at the pet; once it has, the cards tell of it and the camera comes back.
        Creature creature = (Creature) spawned(Creature.class);
        Emulator.waitFor("the camera to follow the creature",
                () -> HG.getCamera() instanceof SmoothFollower && ((SmoothFollower) HG.getCamera()).state == 2);
        Emulator.betweenFrames(() -> {
            // The creature is moved close and made to pursue, so its beam comes without waiting on
            // its own moves.
            ActorTest.putBeforePet(creature, 200);
            creature.switchState(Creature.getPursueState(creature));
        });
        closeCard(26);
        // Card 26 comes before 25 here; the list checked at the end holds that order.
        closeCard(25);
        panBack();
        // The pet eats it.
        Emulator.betweenFrames(() -> ActorTest.putBeforePet(creature, 30));
        Emulator.hold(ActorTest.facingKey(), "the creature to be eaten", () -> !creature.isIdle());
        closeCard(27);

        // A nest flyer comes; the pet shoots it down.
        Actor flyer = spawned(MenuPanel.class);
        closeCard(28);
        closeCard(29);
        panBack();
        assertEquals(100, HG.getCanvas().brightness);
        ActorTest.shootDown(flyer);
        closeCard(30);
        closeCard(31);

        // A pickup shows; the pet takes it.
        Layer item = (Layer) spawned(Layer.class);
        closeCard(32);
        panBack();
        Emulator.betweenFrames(() -> ActorTest.putBeforePet(item, 30));
        Emulator.hold(ActorTest.facingKey(), "the pickup to be taken", () -> item.consumed);
        closeCard(33);
        closeCard(34);
        Emulator.waitFor("the board", () -> noteMessage() && HG.state == HG.BOARD);
        assertEquals(Arrays.asList(22, 23, 24, 26, 25, 27, 28, 29, 30, 31, 32, 33, 34), cards);
        assertEquals(Arrays.asList(168, 172, 176, 174, 195, 180, 181, 186), messages);
        assertTrue(HighScores.isFirstRunDone());

        // Back to the menu; Play now goes straight to the board.
        Emulator.press(-7);
        Emulator.waitFor("the menu", () -> HG.state == HG.MENU && HG.getCurrentScreen() != null);
        Emulator.press(-5);
        Emulator.waitFor("the board", () -> HG.state == HG.BOARD);
    }

    /**
     * A step begun again starts over: the score step shows card 24 after its wait each time it begins. The flyer
     * shot before the startup step's first card gives the view its brightness back.
     */
    @Test
    public void stepsBegunAgainStartOverAndAFlyerShotEarlyUndims() throws Exception {
        toTheMenu();
        Emulator.betweenFrames(() -> HG.startLevel(0));
        Emulator.waitFor("the tutorial", () -> HG.state == HG.PLAYING && HG.level == 0);
        for (int round = 0; round < 2; round++) {
            Emulator.betweenFrames(() -> {
                // Cards may be stacked, so all are closed before the step is changed.
                while (card() != 0) {
                    HG.closeScreen();
                }
                // The second round begins the score step again, and card 24 must come back after
                // its wait.
                director().changeState(director().scoreState);
            });
            Emulator.waitFor("card 24", () -> card() == 24);
        }
        Emulator.betweenFrames(() -> {
            HG.closeScreen();
            director().changeState(director().startupState);
        });
        // The startup step dims the view to 64 before its first card.
        assertEquals(64, HG.getCanvas().brightness);
        MenuPanel flyer = (MenuPanel) spawned(MenuPanel.class);
        Emulator.betweenFrames(() -> flyer.setState(1000));
        Emulator.waitFor("card 30", () -> card() == 30);
        assertEquals(100, HG.getCanvas().brightness);
    }

    @Test
    public void pagesTurnByKeysArrowsAndSwipes() throws Exception {
        toTheMenu();
        Emulator.betweenFrames(() -> {
            HG.showScreen(new SlideControl());
            // A card opened on page 24 is the last one it can show.
            HG.buildPage(24);
        });
        // A tutorial card leads back to the cards shown before it, not past its own.
        assertEquals(24, page());
        // Next on its own last page leaves the card on that page.
        Emulator.press(-4);
        assertEquals(24, page());
        Emulator.press(-3);
        assertEquals(23, page());
        Emulator.press(-3);
        // Previous on page 22 stays on 22.
        Emulator.press(-3);
        assertEquals(22, page());
        // A tap on the right goes to the next page, one on the left to the previous page.
        Emulator.tap(230, 160);
        assertEquals(23, page());
        Emulator.tap(10, 160);
        assertEquals(22, page());
        // A swipe to the left turns to the next page, one to the right turns back.
        Emulator.swipe(160, 100, 80);
        assertEquals(23, page());
        Emulator.swipe(80, 100, 160);
        assertEquals(22, page());
        // A swipe back on page 22 does nothing, so the tap below still gives 23.
        Emulator.swipe(80, 100, 160);
        Emulator.tap(230, 160);
        assertEquals(23, page());
        Emulator.press(-7);
        assertEquals(0, card());
        // Help leads through all of them.
        Emulator.betweenFrames(() -> {
            HG.showScreen(new SlideControl());
            // Help (pageArg 1) may go past the tutorial cards, up to the last page, 34.
            HG.getCurrentScreen().showPage(33, 1, false);
        });
        Emulator.press(-4);
        assertEquals(34, page());
        Emulator.press(-4);
        assertEquals(34, page());
        Emulator.press(-7);
    }

    @Test
    public void theClockStandsWhileACardIsOpen() throws Exception {
        toTheMenu();
        Emulator.betweenFrames(() -> HG.startLevel(0));
        Emulator.waitFor("card 22", () -> HG.state == HG.PLAYING && card() == 22);
        int clock = HG.clock;
        // With a card open the clock must not move for the whole half second.
        Thread.sleep(500);
        assertEquals(clock, HG.clock);
        Emulator.press(-5);
        Emulator.waitFor("the clock to run", () -> HG.clock > clock);
    }
}
