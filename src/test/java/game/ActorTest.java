package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import unnamed.HG;

/**
 * The creatures and enemies of a level: a level with every kind played through the running program, then the AI
 * rules their states rest on, run frame by frame on a level's map.
 */
public class ActorTest {
    /** Level 7 (Stage9Settings) has two nests with their flyers, a walker, a guard, two pickups and decor. */
    private static final int LEVEL = 7;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** Starts the level afresh, as the board does. */
    private static void play() throws Exception {
        // The level is started between frames, and the test waits until it plays with the clock
        // running.
        Emulator.betweenFrames(() -> HG.startLevel(LEVEL));
        Emulator.waitFor("level " + LEVEL, () -> HG.state == HG.PLAYING && HG.level == LEVEL && HG.clock > 0);
    }

    private static Vector all(Class kind) {
        Vector found = new Vector();
        for (int i = 0; i < HG.tileMap.objects.size(); i++) {
            if (kind.isInstance(HG.tileMap.objects.elementAt(i))) {
                found.addElement(HG.tileMap.objects.elementAt(i));
            }
        }
        return found;
    }

    /** The first live one of a kind. */
    static Actor first(Class kind) {
        Vector found = all(kind);
        for (int i = 0; i < found.size(); i++) {
            // isIdle() is read as alive: shootDown keeps firing while it holds.
            if (((Actor) found.elementAt(i)).isIdle()) {
                return (Actor) found.elementAt(i);
            }
        }
        return null;
    }

    private static Layer pickup(int kind) {
        for (int i = 0; i < all(Layer.class).size(); i++) {
            if (((Layer) all(Layer.class).elementAt(i)).kind == kind) {
                return (Layer) all(Layer.class).elementAt(i);
            }
        }
        return null;
    }

    /** The pet's facing as a unit step: kind 2 up, 3 left, 4 right, 5 down. */
    private static int[] facing() {
        switch (HG.pet.kind) {
            case 2: return new int[] {0, -1};
            case 3: return new int[] {-1, 0};
            case 4: return new int[] {1, 0};
            default: return new int[] {0, 1};
        }
    }

    /**
     * Moves an actor, the way the map moves it, to the first free place whose centre lies `ahead` (or less, down to
     * a quarter) pixels from the pet's centre along its facing and at most half that to the side.
     */
    static void putBeforePet(Actor actor, int ahead) {
        int[] f = facing();
        // Tries distances from ahead toward a quarter of it, in steps of an eighth. For ahead 200
        // that is 200, 175, … 50; for -250 it is -250, -219, … -63, since the step takes the sign
        // of ahead.
        for (int d = ahead; Math.abs(d) >= Math.abs(ahead) / 4; d -= ahead / 8) {
            // Side offsets go 0, 32, -32, 64, -64, … and stop once the positive one passes half
            // the distance, so a place straight along the facing is tried first.
            for (int side = 0; side <= Math.abs(d) / 2; side = side <= 0 ? 32 - side : -side) {
                // x minus half the width is the centre used here, so the actor's half width is
                // added back to get its own x. For an up or down facing, side moves along x.
                int x = HG.pet.x - HG.pet.width / 2 + f[0] * d + f[1] * side + actor.width / 2;
                int y = HG.pet.y - HG.pet.height / 2 + f[1] * d + f[0] * side + actor.height / 2;
                // A Mover is placed with slideObject and anything else with moveObject. Either
                // gives -1 when there is no room, and then the next offset is tried.
                int tile = actor instanceof Mover ? HG.tileMap.slideObject(actor, x, y) : HG.tileMap.moveObject(actor, x, y);
                if (tile != -1) {
                    actor.x = x;
                    actor.y = y;
                    actor.tile = tile;
                    if (actor instanceof PathFollower) {
                        // A walk in progress starts over from here.
                        ((PathFollower) actor).pathLength = 0;
                    }
                    // The map's objects are sorted again once a position has changed.
                    HG.tileMap.sortAll();
                    return;
                }
            }
        }
        throw new AssertionError("no room for " + actor + " near the pet");
    }

    /**
     * Key codes by the pet's kind: up -1, down -2, left -3, right -4. Holding one walks the pet
     * along its facing.
     */
    static int facingKey() {
        switch (HG.pet.kind) {
            case 2: return -1;
            case 3: return -3;
            case 4: return -4;
            default: return -2;
        }
    }

    /** Takes back what the beams fed the pet, so it does not burst while the test goes on. */
    private static void spare() {
        HG.pet.fullness = 0;
    }

    /** The pet shoots behind itself: fires until the actor, kept behind it, is dead (a minute of game time at most). */
    static void shootDown(Actor target) throws Exception {
        // Game time, not wall time, so a slow emulator does not end the loop early.
        int end = HG.clock + 60000;
        while (target.isIdle() && HG.clock < end) {
            Emulator.betweenFrames(() -> {
                // Fullness is cleared on every frame, because beams may feed the pet between
                // shots.
                spare();
                if (target.isIdle()) {
                    // The target keeps moving, so it is put back 250 pixels behind the pet on
                    // every frame.
                    putBeforePet(target, -250);
                }
            });
            // Key -5 fires.
            Emulator.press(-5);
        }
        Emulator.waitFor(target + " to die", () -> !target.isIdle());
    }

    @Test
    public void everyKindMovesAttacksAndDies() throws Exception {
        play();
        ScoreBoard score = HG.scoreBoard;
        assertEquals("nests", 2, HG.tileMap.markers.size());
        assertEquals("flyers", 2, all(MenuPanel.class).size());
        assertEquals("walkers", 1, all(Enemy.class).size());
        assertEquals("guards", 1, all(Runner.class).size());
        assertEquals("pickups", 2, all(Layer.class).size());
        assertEquals("decor", 3, HG.tileMap.items.size() - HG.tileMap.markers.size());

        Actor flyer = first(MenuPanel.class);
        Actor walker = first(Enemy.class);
        Actor guard = first(Runner.class);
        int[] start = {flyer.x, walker.x, guard.x};
        // The flyers shoot creatures into their nests and everything moves.
        Emulator.waitFor("creatures in the nests", () -> all(Creature.class).size() >= 2);
        Emulator.waitFor("the flyer, the walker and the guard to move", () -> flyer.x != start[0] && walker.x != start[1]
                && guard.x != start[2]);
        // A creature in range beams at the pet and feeds it.
        Emulator.betweenFrames(() -> {
            Creature creature = (Creature) first(Creature.class);
            putBeforePet(creature, 200);
            creature.switchState(Creature.getPursueState(creature));
        });
        Emulator.waitFor("a beam to feed the pet", () -> HG.pet.fullness > 0);

        // A pickup the pet runs into changes its shot: kind 4 hits for 5 with a range of 384.
        Layer item = pickup(4);
        Emulator.betweenFrames(() -> putBeforePet(item, 30));
        Emulator.hold(facingKey(), "the pickup to be used", () -> item.consumed);
        assertEquals(4, PetSprite.getBehaviour(HG.pet));
        assertFalse(HG.tileMap.objects.contains(item));

        // The pet's shots kill a flyer, the guard and the walker, and eats a creature; each kill counts. It first goes
        // on into the room, so that a walker kept behind it stays out of its reach.
        int[] at = {HG.pet.x, HG.pet.y};
        // The pet walks more than 250 pixels (summed along x and y) first, so targets put behind
        // it land in the open room.
        Emulator.hold(facingKey(), "room behind the pet", () -> Math.abs(HG.pet.x - at[0]) + Math.abs(HG.pet.y - at[1]) > 250);
        shootDown(flyer);
        shootDown(guard);
        shootDown(walker);
        // A target counts as dead once a shot on its way will kill it; the kill scores when the shot lands.
        Emulator.waitFor("the kills to score", () -> score.getCount(1) + score.getCount(2) + score.getCount(3) >= 3);
        assertEquals("flyers shot", 1, score.getCount(1));
        assertEquals("guards shot", 1, score.getCount(2));
        assertEquals("walkers shot", 1, score.getCount(3));
        int eaten = score.getCount(0);
        // Cleared so any splat found next comes from the creature eaten here.
        Ripple.clearAll();
        Emulator.betweenFrames(() -> {
            Creature creature = (Creature) first(Creature.class);
            putBeforePet(creature, 30);
        });
        Emulator.hold(facingKey(), "a creature to be eaten", () -> score.getCount(0) > eaten);
        assertFalse("a splat", Ripple.ripples.isEmpty());
        // The wiper clears the splats; each sweep fades them, most go in two.
        for (int i = 0; i < 10 && !Ripple.ripples.isEmpty(); i++) {
            Emulator.betweenFrames(() -> spare());
            Emulator.press('#');
            Thread.sleep(1700);
        }
        assertTrue("the wiper cleared the splats", Ripple.ripples.isEmpty());

        // A dead flyer's nest is gone; with the last nest the level is won.
        assertEquals(1, HG.tileMap.markers.size());
        assertFalse(HG.switchLevel);
        shootDown(first(MenuPanel.class));
        Emulator.waitFor("the level to be won", () -> HG.switchLevel);
    }

    /** Runs these actors' own frames for ms of game time while the rest of the level stands still (hold the lock). */
    private static void run(int ms, Actor... actors) {
        // Game time moves in 50 ms frames, so ms rounds up to a whole frame. Removals are flushed
        // after every frame so the next frame sees them gone.
        for (int t = 0; t < ms; t += 50) {
            HG.clock += 50;
            for (int i = 0; i < actors.length; i++) {
                actors[i].start();
            }
            HG.tileMap.flushRemovals();
        }
    }

    private static int distanceToPet(Actor actor) {
        int dx = HG.pet.x - HG.pet.width / 2 - (actor.x - actor.width / 2);
        int dy = HG.pet.y - HG.pet.height / 2 - (actor.y - actor.height / 2);
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /** The nest farthest from the pet. */
    private static Group farNest() {
        Group far = null;
        for (int i = 0; i < HG.tileMap.markers.size(); i++) {
            Group nest = (Group) HG.tileMap.markers.elementAt(i);
            // A Creature at 32, 28 (half a 64 by 56 cell) from the nest is made only to measure,
            // so both nests are compared with the same size.
            if (far == null || distanceToPet(new Creature(nest.x + 32, nest.y + 28)) > distanceToPet(new Creature(far.x + 32, far.y + 28))) {
                far = nest;
            }
        }
        return far;
    }

    @Test
    public void chasersGiveUpOutOfSightUnlessTheHuntIsOn() throws Exception {
        play();
        Emulator.betweenFrames(() -> {
            Group nest = farNest();
            Creature creature = new Creature(nest.x + 32, nest.y + 28);
            HG.tileMap.addItem(creature);
            HG.tileMap.flushRemovals();
            Enemy walker = (Enemy) first(Enemy.class);
            // The creature is beyond 256 and the walker beyond 512 from the pet, so neither starts
            // with the pet in sight.
            assertTrue("out of sight", distanceToPet(creature) > 256 && distanceToPet(walker) > 512);
            try {
                // A creature chasing a pet it does not see gives up after waitTimeout; an alerted one hunts on.
                creature.switchState(Creature.getChaseState(creature));
                // 100 ms past the timeout, so the wait is surely over.
                run(Creature.getWaitTimeout() + 100, creature);
                assertNotSame(Creature.getChaseState(creature), creature.state);
                HG.alerted = true;
                int x = creature.x;
                int y = creature.y;
                run(3000, creature);
                assertTrue(creature.state == Creature.getChaseState(creature) || creature.state == Creature.getPursueState(creature));
                assertTrue("on its way", creature.x != x || creature.y != y);
                // A walker chasing a pet it has not seen for 9 s patrols again, counted from the start of the chase; with
                // suspended it chases on sight unseen.
                walker.switchState(Enemy.getChaseState(walker));
                // 8800 ms then 300 ms makes 9100 ms from the start of the chase, just either side
                // of 9 s.
                run(8800, walker);
                assertSame("chasing for 9 s", Enemy.getChaseState(walker), walker.state);
                run(300, walker);
                assertSame(Enemy.getPatrolState(walker), walker.state);
                HG.suspended = true;
                run(10000, walker);
                assertSame(Enemy.getChaseState(walker), walker.state);
                // A walker that reaches the pet catches it once: the pet is busy and is not caught again.
                putBeforePet(walker, -60);
                for (int t = 0; t < 30 && !HG.busy; t++) {
                    run(100, walker);
                }
                assertTrue("caught", HG.busy);
                HG.pet.x += 30;
                run(500, walker);
                // Once caught, the pet's centre sat on the walker's centre. Moved 30 to the side,
                // it stays there, so the walker does not catch it again.
                assertEquals("left where it was put", walker.x - walker.width / 2 + HG.pet.width / 2 + 30, HG.pet.x);
            } finally {
                HG.alerted = false;
                HG.suspended = false;
            }
        });
    }

    @Test
    public void aHurtWalkerHealsAtAPile() throws Exception {
        play();
        Emulator.betweenFrames(() -> {
            Enemy walker = (Enemy) first(Enemy.class);
            // It starts astride a wall corner and is on the map once it has walked into a cell.
            for (int t = 0; t < 50 && walker.tile == -1; t++) {
                run(100, walker);
            }
            // Cells are 64 by 56 pixels, and x minus half the width is the walker's centre.
            int col = (walker.x - walker.width / 2) / 64;
            int row = (walker.y - walker.height / 2) / 56;
            // The pile goes in the cell right of the walker's: its cell index is taken at that
            // cell's centre (col + 1) * 64 + 32, and it is placed at the cell's top-left corner.
            // 20 is its starting timer.
            Beacon pile = HG.tileMap.claimEffect(20, HG.tileMap.cellIndex(col * 64 + 96, row * 56 + 28), col * 64 + 64, row * 56);
            Enemy.setHealth(walker, 2);
            // Below half health the walker leaves its patrol for the nearest pile; each 100 ms there drains 2 and heals 10.
            run(200, walker);
            assertSame(Enemy.getSeekState(walker), walker.state);
            for (int t = 0; t < 100 && walker.state != Enemy.getPatrolState(walker); t++) {
                run(100, walker);
            }
            assertEquals("healed", Enemy.getMaxHealth(), Enemy.getHealth(walker));
            // Health from 2 up to the maximum needs ceil((max - 2) / 10) stays, and each drains 2.
            // For a maximum of 50 that is 5 stays, leaving 20 - 10 = 10.
            assertEquals("drained", 20 - 2 * ((Enemy.getMaxHealth() - 2 + 9) / 10), pile.timer);
            assertFalse("released", pile.hasTarget());
            assertSame(Enemy.getPatrolState(walker), walker.state);
        });
    }

    @Test
    public void aCarriedPileChargesTheNestAndItsFlyerDrainsIt() throws Exception {
        play();
        Emulator.betweenFrames(() -> {
            Group nest = farNest();
            MenuPanel flyer = null;
            for (int i = 0; i < all(MenuPanel.class).size(); i++) {
                if (MenuPanel.getHost((MenuPanel) all(MenuPanel.class).elementAt(i)) == nest) {
                    flyer = (MenuPanel) all(MenuPanel.class).elementAt(i);
                }
            }
            // A creature carrying a pile takes it to the nearest nest, whose charge grows by the pile's amount.
            Creature carrier = new Creature(nest.x + 96, nest.y + 28);
            HG.tileMap.addItem(carrier);
            HG.tileMap.flushRemovals();
            // An off-map pile with amount 7 and no cell, carried by the creature from the start.
            Beacon pile = new Beacon(-1, -1, 7);
            pile.tile = -1;
            pile.target = carrier;
            Creature.assignTarget(carrier, pile);
            nest.charge = 0;
            carrier.switchState(Creature.getNearestState(carrier));
            for (int t = 0; t < 50 && Creature.getTarget(carrier) != null; t++) {
                run(100, carrier);
            }
            assertEquals("delivered", 7, nest.charge);
            assertSame(Creature.getIdleState(carrier), carrier.state);
            // Charged past its capacity, the nest calls its flyer home, which drains it after a pause.
            while (!nest.isCharged()) {
                nest.addCharge(1);
            }
            int charged = nest.charge;
            MenuPanel.setState(flyer, MenuPanel.getIdleState(flyer));
            run(50, flyer);
            assertSame(MenuPanel.getApproachState(flyer), MenuPanel.getCurrentState(flyer));
            for (int t = 0; t < 100 && MenuPanel.getCurrentState(flyer) == MenuPanel.getApproachState(flyer); t++) {
                run(100, flyer);
            }
            // The nest loses exactly MenuPanel.getAttackRange() of charge.
            assertEquals("drained", charged - MenuPanel.getAttackRange(), nest.charge);
        });
    }

    @Test
    public void aPathToAGoalInsideAWallIsInPixels() throws Exception {
        play();
        Emulator.betweenFrames(() -> {
            // From the pet's open cell toward a pixel inside the first wall cell to its left (or the map border).
            int x = HG.pet.x - HG.pet.width / 2;
            int y = HG.pet.y - HG.pet.height / 2;
            int col = x / 64;
            // Flag 0x1000 marks a wall. The cell index is col + row * mapWidth, and col stops at 0
            // when no wall comes first.
            while (col > 0 && (HG.tileFlags[col + y / 56 * HG.mapWidth] & 0x1000) == 0) {
                col--;
            }
            int[][] path = new int[3][8];
            // path[0] holds the x values and path[1] the y values. n counts the points, and there
            // is room for 8.
            int n = PathFinder.findPath(path, x, y, col * 64 + 10, y, 0);
            assertTrue(n > 1);
            assertEquals("start pixel", x, path[0][0]);
            assertEquals(y, path[1][0]);
            for (int k = 1; k < n - 1; k++) {
                // Every point between the start and the goal is a cell centre: 32 across and 28
                // down inside its cell.
                assertEquals("cell centre", 32, path[0][k] % 64);
                assertEquals(28, path[1][k] % 56);
            }
            assertEquals("goal pixel", col * 64 + 10, path[0][n - 1]);
            assertEquals(y, path[1][n - 1]);
        });
    }

    /**
     * Path finding on a small map of its own: open rows 1 and 3 reach the last column and meet through cells 1 to 3
     * of row 2; cells 1 and 2 of row 5 are open on their own.
     */
    @Test
    public void pathsRunThroughOpenCellsOfTheMap() throws Exception {
        play();
        String[] rows = {"########", "#.......", "#...####", "#.......", "########", "#..#####", "########"};
        Emulator.betweenFrames(() -> {
            int width = HG.mapWidth;
            int height = HG.mapHeight;
            // The level's map is kept aside and put back in finally.
            short[] flags = HG.tileFlags;
            short[] types = HG.gridTypes;
            HG.mapWidth = 8;
            HG.mapHeight = rows.length;
            HG.tileFlags = new short[8 * rows.length];
            HG.gridTypes = new short[8 * rows.length];
            for (int i = 0; i < HG.tileFlags.length; i++) {
                boolean wall = rows[i / 8].charAt(i % 8) == '#';
                HG.tileFlags[i] = (short) (wall ? 0x1000 : 0);
                HG.gridTypes[i] = (short) (wall ? 1 : 0);
            }
            try {
                // Segments are built again from the small map, and again from the level's map
                // afterwards.
                PathFinder.buildSegments();
                // From the end of row 1 to the end of row 3: every point on an open cell.
                int[][] path = new int[3][8];
                // From cell (7, 1) to (7, 3). The only way joins the two rows through row 2, cells
                // 1 to 3.
                int n = PathFinder.findPath(path, 7 * 64 + 32, 56 + 28, 7 * 64 + 32, 3 * 56 + 28, 0);
                assertEquals(7 * 64 + 32, path[0][n - 1]);
                assertEquals(3 * 56 + 28, path[1][n - 1]);
                for (int k = 0; k < n; k++) {
                    assertTrue("on the map", path[0][k] >= 0 && path[0][k] < 8 * 64 && path[1][k] >= 0);
                    assertEquals("open", 0, HG.gridTypes[path[0][k] / 64 + path[1][k] / 56 * 8]);
                }
                // Row 5 has no route to row 2: the path still ends at the goal.
                n = PathFinder.findPath(path, 64 + 32, 5 * 56 + 28, 2 * 64 + 32, 2 * 56 + 28, 0);
                assertEquals(2 * 64 + 32, path[0][n - 1]);
                assertEquals(2 * 56 + 28, path[1][n - 1]);
                // A first step into a wall goes nowhere: the next cell is the start cell.
                assertEquals(5 + 8, PathFinder.nextStep(5 * 64 + 32, 56 + 28, 5 * 64 + 32, 3 * 56 + 28));
            } finally {
                HG.mapWidth = width;
                HG.mapHeight = height;
                HG.tileFlags = flags;
                HG.gridTypes = types;
                PathFinder.buildSegments();
            }
        });
    }

    @Test
    public void aCreatureSeesWhatItHeadsAtAndFleesEvenFromThePetsOwnSpot() throws Exception {
        play();
        Emulator.betweenFrames(() -> {
            // Out of view range but within its radius, a creature sees a point its heading (here right) points at, and not
            // one behind it.
            Creature creature = new Creature(HG.pet.x, HG.pet.y);
            int x = creature.x - creature.width / 2;
            int y = creature.y - creature.height / 2;
            // A path length of 1 with direction 2 gives the creature a heading to the right.
            creature.pathLength = 1;
            creature.setDirection(2);
            assertEquals("ahead", 3, creature.checkCollision(0, x + 200, 0, y));
            assertEquals("behind", 0, creature.checkCollision(0, x - 200, 0, y));
            // A creature fleeing from exactly where the pet is still picks a target (the game goes on: a helper thread).
            Thread flee = new Thread(() -> Creature.chooseEscapeTarget(creature));
            flee.setDaemon(true);
            flee.start();
            flee.join(5000);
            assertFalse("an escape target chosen", flee.isAlive());
            assertTrue(Creature.getTargetX(creature) != creature.x || Creature.getTargetY(creature) != creature.y);
        });
    }

    /** A cell at least 20 rows down and 6 columns right of its row number, with food in it and in the eight around it. */
    private static int[] openCell() {
        // Rows start at 20 and columns at row + 6. Both stay 2 short of the far edges, so all
        // eight neighbours lie on the map.
        for (int row = 20; row < HG.mapHeight - 2; row++) {
            for (int col = row + 6; col < HG.mapWidth - 2; col++) {
                boolean open = true;
                for (int k = 0; k < 9; k++) {
                    // k from 0 to 8 covers the offsets -1 to 1 on both axes. A cost above 0 is
                    // read as food there.
                    open &= HG.tileMap.costAt(HG.tileMap.cellIndex((col + k % 3 - 1) * 64 + 32, (row + k / 3 - 1) * 56 + 28)) > 0;
                }
                if (open) {
                    return new int[] {col, row};
                }
            }
        }
        throw new AssertionError("no open cell");
    }

    @Test
    public void aGuardSeesAroundItKeepsItsAlarmWhenHitAndSearchesNearItself() throws Exception {
        play();
        Emulator.betweenFrames(() -> {
            // A patrolling guard attacks a pet within its alert range (256) on either side of it.
            Runner guard = (Runner) first(Runner.class);
            // The state field is read directly, because the test compares the exact state object.
            Field state = Runner.class.getDeclaredField("currentState");
            state.setAccessible(true);
            for (int side = -1; side <= 1; side += 2) {
                Runner.changeState(guard, Runner.getPatrolState(guard));
                // 200 pixels to either side is within the alert range of 256.
                guard.x = HG.pet.x - HG.pet.width / 2 + side * 200 + guard.width / 2;
                guard.y = HG.pet.y - HG.pet.height / 2 + guard.height / 2;
                run(50, guard);
                assertSame("side " + side, Runner.getAttackState(guard), state.get(guard));
            }
            // A guard hit while it raises the alarm goes on with the alarm (state id 1 shows its bar).
            Runner.changeState(guard, Runner.getAlertState(guard));
            guard.setState(1);
            assertEquals("alarm on", 1, Runner.getStateId(guard));
            // A searching guard picks cells within half the search span of its own cell on both axes (cells are 64 by 56).
            int[] cell = openCell();
            Runner searcher = new Runner(new int[] {cell[0], cell[1]});
            int picked = 0;
            for (int i = 0; i < 20; i++) {
                // A span of 2 keeps picks within one cell of the searcher's own cell. A target x
                // of -1 means nothing was picked.
                Runner.pickSpawnTile(searcher, 2);
                int x = Runner.getTargetX(searcher);
                int y = Runner.getTargetY(searcher);
                if (x != -1) {
                    picked++;
                    assertTrue("near " + cell[0] + "," + cell[1] + ": " + x / 64 + "," + y / 56,
                            Math.abs(x / 64 - cell[0]) <= 1 && Math.abs(y / 56 - cell[1]) <= 1);
                    // The claimed cell is released and the target cleared, so later picks are not
                    // blocked by earlier ones.
                    HG.tileMap.unlock(Runner.getTargetTile(searcher));
                    Runner.clearTargetX(searcher);
                }
            }
            // More than 10 of 20 tries must pick a cell.
            assertTrue("picked", picked > 10);
        });
    }

    @Test
    public void aFlyerShootsOnlyAfterItsDelay() throws Exception {
        play();
        Emulator.betweenFrames(() -> {
            // A flyer pursuing the pet (hidden, so it does not lunge; its home where it starts) while its nest has room
            // turns to shooting after a random 500 to 1500 ms.
            MenuPanel flyer = (MenuPanel) first(MenuPanel.class);
            assertTrue(MenuPanel.getHost(flyer).hasRoom());
            putBeforePet(flyer, 150);
            // The flyer's home is set to where it now stands.
            MenuPanel.setCenterX(flyer, flyer.x - flyer.width / 2);
            MenuPanel.setCenterY(flyer, flyer.y - flyer.height / 2);
            HG.hidden = true;
            try {
                MenuPanel.setState(flyer, MenuPanel.getPursueState(flyer));
                int start = HG.clock;
                while (MenuPanel.getCurrentState(flyer) == MenuPanel.getPursueState(flyer) && HG.clock - start < 3000) {
                    run(50, flyer);
                }
                assertSame(MenuPanel.getShootState(flyer), MenuPanel.getCurrentState(flyer));
                // Up to 1500 ms, plus one 50 ms frame checked on each side, hence the bound of
                // 1600.
                assertTrue("after " + (HG.clock - start) + " ms", HG.clock - start > 500 && HG.clock - start <= 1600);
            } finally {
                HG.hidden = false;
            }
        });
    }

    @Test
    public void aSoundFromTheViewCentreIsNotMarkedDown() throws Exception {
        play();
        Emulator.betweenFrames(() -> {
            // Of two sounds with the same score below 127, the one from the centre of the view wins over one from a corner.
            int[] slots = new int[2];
            // The first two slots that are not blocked.
            for (int i = 0, n = 0; n < 2; i++) {
                if (!Sprites.isBlocked(i)) {
                    slots[n++] = i;
                }
            }
            TargetPicker.setArea();
            Camera camera = HG.getCamera();
            int left = camera.fromScreenX(0);
            int right = camera.fromScreenX(Sprites.screenWidth);
            int top = camera.fromScreenY(0);
            int bottom = camera.fromScreenY(Sprites.screenHeight);
            // A sound 8 pixels in from the view's top-left corner.
            TargetPicker.considerWithScore(new Creature(left + 8, top + 8), slots[0], 10);
            TargetPicker.considerWithScore(new Creature((left + right) / 2, (top + bottom) / 2), slots[1], 10);
            Field best = TargetPicker.class.getDeclaredField("bestSound");
            best.setAccessible(true);
            assertEquals("the centred sound", slots[1], best.getInt(null));
        });
    }

    @Test
    public void aPickupSetsTheShotForItsTime() throws Exception {
        play();
        Layer item = pickup(1);
        int lifetime = Layer.getConfig(1)[7];
        Emulator.betweenFrames(() -> putBeforePet(item, 30));
        Emulator.hold(facingKey(), "the pickup to be used", () -> item.consumed);
        int used = HG.clock;
        assertEquals(1, PetSprite.getBehaviour(HG.pet));
        // The clock is set 500 ms before the pickup's time runs out. The sleep lets a frame pass
        // before the check.
        Emulator.betweenFrames(() -> HG.clock = used + lifetime - 500);
        Thread.sleep(100);
        assertEquals("within its time", 1, PetSprite.getBehaviour(HG.pet));
        Emulator.waitFor("the preset to expire", () -> PetSprite.getBehaviour(HG.pet) == 0);
        assertTrue(HG.clock > used + lifetime);
    }

    /** The free camera speeds up while its keys come one on another and starts slow again after a pause. */
    @Test
    public void theDriftCursorStartsSlowAgainAfterAPause() throws Exception {
        // Needs no level: the cursor reads only the clock.
        Emulator.betweenFrames(() -> {
            int clock = HG.clock;
            try {
                DriftCursor cursor = new DriftCursor(0, 0);
                // Presses 50 ms apart move 0, 1, 2, then 3.
                for (int i = 1; i <= 4; i++) {
                    HG.clock = clock + i * 50;
                    cursor.onKeyPressed(4);
                }
                // Moves of 0 + 1 + 2 + 3 give 6.
                assertEquals(6, cursor.getX());
                HG.clock += 500;
                cursor.onKeyPressed(4);
                assertEquals("the first press after a pause moves 0", 6, cursor.getX());
            } finally {
                HG.clock = clock;
            }
        });
    }
}
