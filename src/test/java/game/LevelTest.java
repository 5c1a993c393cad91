package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import unnamed.HG;

/**
 * A level as a player plays it: loaded from the board, steered, timed, ended and saved. The first test
 * starts level 1 from the board's first cell, so the tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
    /** Ends a level still in play as lost, then loads `level` as the board does. */
    static void load(int level) throws Exception {
        // Levels start from the board, so a level still in play is first ended as lost and the
        // board awaited.
        if (HG.state == HG.PLAYING) {
            Emulator.betweenFrames(() -> HG.setState(5, 0));
            Emulator.waitFor("the board", () -> HG.state == HG.BOARD);
        }
        BoardTest.openBoard();
        // Called between frames, like every state change in these tests, so the frame loop never
        // runs in the middle of it.
        Emulator.betweenFrames(() -> HG.startLevel(level));
        // Any state but loading ends the wait. The assert then fails a load that went anywhere but
        // play.
        Emulator.waitFor("level " + level + " loaded", () -> HG.state != HG.LEVEL_LOADING);
        assertEquals("level " + level + " plays", HG.PLAYING, HG.state);
    }

    /**
     * Tile flags of the cell holding pixel (x, y). 0x1000 is the wall bit these tests check.
     */
    static int flags(int x, int y) {
        return HG.tileFlags[HG.tileMap.cellIndex(x, y)];
    }

    /** Holds once the pet has not moved for 600 ms. */
    static Emulator.Condition still() {
        // Single-element arrays let the lambda keep the last position, and when it was reached,
        // between polls.
        int[] last = {HG.pet.x, HG.pet.y};
        long[] since = {System.currentTimeMillis()};
        return () -> {
            if (HG.pet.x != last[0] || HG.pet.y != last[1]) {
                last[0] = HG.pet.x;
                last[1] = HG.pet.y;
                since[0] = System.currentTimeMillis();
            }
            // The timer starts when the condition is built, so even a pet already at rest takes
            // 600 ms to count as still.
            return System.currentTimeMillis() - since[0] > 600;
        };
    }

    /**
     * Save record 1 as bytes. It starts with the first-run and bonus flags (test h), then level
     * 1's score as an int and whether it was reached (test a).
     */
    static byte[] savedRecord() throws Exception {
        DataInputStream in = Sprites.openRead(1);
        byte[] data = new byte[in.available()];
        in.readFully(data);
        return data;
    }

    @Test
    public void a_aLevelFromTheBoardPlaysRunsOutOfTimeAndIsSaved() throws Exception {
        BoardTest.openBoard();
        // -5 on the board's first cell starts level 1.
        Emulator.press(-5);
        Emulator.waitFor("level 1 in play", () -> HG.state == HG.PLAYING && HG.level == 1);
        assertTrue(Scheduler.get().entries.contains(HG.pet));
        assertTrue(HG.getCamera() instanceof PositionView);
        assertTrue(HG.layers.contains(HG.scoreBoard) && HG.layers.contains(HG.pet.faceLayer));
        java.util.Set<Class<?>> hud = new java.util.HashSet<>();
        for (Object layer : HG.layers) {
            hud.add(layer.getClass());
        }
        assertTrue(hud.containsAll(java.util.Arrays.asList(ProgressBar.class, QueueBadge.class, Minimap.class, GroundStrip.class)));

        // Holding down takes the pet out of the door and through the food below it; holding left turns it.
        int y = HG.pet.y;
        Emulator.hold(-2, "the pet to eat", () -> HG.pet.food >= 12);
        // More than 56, one cell's height, so the pet moved at least a full cell down.
        assertTrue(HG.pet.y > y + 56);
        // The left hold then starts from a standing pet.
        Emulator.waitFor("the pet to stop", still());
        int x = HG.pet.x;
        int food = HG.pet.food;
        Emulator.hold(-3, "the pet to go left", () -> HG.pet.x < x - 64);
        assertTrue(HG.pet.food > food);
        // Count 5 on the score board mirrors the pet's food.
        assertEquals(HG.pet.food, HG.scoreBoard.getCount(5));
        assertTrue(HG.scoreBoard.score > 0);

        // A minute before the limit banner 162 shows, at the limit 161; the level ends after it.
        GameSettings settings = HG.gameStageConfig;
        // A minute before the limit is timeLimit - 60000 ms.
        Emulator.betweenFrames(() -> HG.clock = settings.timeLimit - 60000);
        Emulator.waitFor("banner 162", () -> settings.pendingBanner == 162 && findInfoPanel() != null);
        assertFalse(HG.finalePlayed);
        Emulator.betweenFrames(() -> HG.clock = settings.timeLimit);
        Emulator.waitFor("banner 161", () -> settings.pendingBanner == 161 && HG.finalePlayed && findInfoPanel() != null);
        Emulator.waitFor("the board", () -> HG.state == HG.BOARD);

        // Scored with no time left, saved, and shown on the board's first cell.
        int score = HG.scoreBoard.score;
        // Count 6 is the time left, zero after running out.
        assertEquals(0, HG.scoreBoard.getCount(6));
        // High score slot 0 is level 1, slot 1 level 2, and so on.
        assertTrue(HighScores.isReached(0));
        assertEquals(score, HighScores.getScore(0));
        assertEquals(score, GameMenu.getSelectedScore());
        DataInputStream saved = new DataInputStream(new java.io.ByteArrayInputStream(savedRecord()));
        // Skips the two flag bytes ahead of level 1's entry.
        saved.skipBytes(2);
        assertEquals(score, saved.readInt());
        assertTrue(saved.readBoolean());
    }

    /**
     * Levels 1 to 12: a map walled all round, an 8x4 pad with a 6x2 door between it and the field, the pet
     * in the door, the food total counted from the cells, and a nest for each nest flyer the level sets;
     * the last one, left alone, keeps its food.
     */
    @Test
    public void b_everyLevelBuildsAWalledMapWithPadDoorPetAndCounts() throws Exception {
        // The last level loaded, 12, stays in play for the check after the loop.
        for (int level = 1; level <= 12; level++) {
            load(level);
            GameSettings settings = HG.gameStageConfig;
            // All reads happen in one step, so the map, pet and counts come from the same frame.
            Emulator.betweenFrames(() -> {
                int w = HG.mapWidth;
                int h = HG.mapHeight;
                int ox = HG.mapOriginX;
                int oy = HG.mapOriginY;
                int pad = 0;
                int door = 0;
                int food = 0;
                for (int i = 0; i < w * h; i++) {
                    // Cells run row by row: x = i % w, y = i / w.
                    int x = i % w;
                    int y = i / w;
                    int type = HG.gridTypes[i];
                    food += TileMap.costOf(HG.tileFlags[i]);
                    if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                        // Every border cell has a nonzero type and the wall bit.
                        assertTrue("the outline is closed at " + x + "," + y, type != 0 && (HG.tileFlags[i] & 0x1000) != 0);
                    }
                    // Type 768 is a pad cell, inside the 8x4 block at the map origin.
                    if (type == 768) {
                        assertTrue(x >= ox && x < ox + 8 && y >= oy && y < oy + 4);
                        pad++;
                    } else if (type == 256 || type == 512) {
                        // Door cells (types 256 and 512) lie in columns ox+1 to ox+6, in the two
                        // rows just above or just below the pad. Twelve of them make one 6x2 door.
                        assertTrue(x > ox && x < ox + 7 && (y == oy - 1 || y == oy - 2 || y == oy + 4 || y == oy + 5));
                        door++;
                    }
                }
                assertEquals(32, pad);
                assertEquals(12, door);
                assertTrue(food > 0);
                assertEquals(food, HG.tileMap.foodTotal);
                // The pet's x and y are the bottom-right corner of its box, so half its width and
                // height back is its centre, which must be in the door.
                int doorCell = HG.tileMap.cellIndex(HG.pet.x - HG.pet.width / 2, HG.pet.y - HG.pet.height / 2);
                assertTrue(HG.gridTypes[doorCell] == 256 || HG.gridTypes[doorCell] == 512);
                assertTrue(HG.tileMap.objects.contains(HG.pet));
                int walkers = 0;
                int guards = 0;
                for (int i = 0; i < HG.tileMap.objects.size(); i++) {
                    Object o = HG.tileMap.objects.elementAt(i);
                    walkers += o instanceof Enemy ? 1 : 0;
                    guards += o instanceof Runner ? 1 : 0;
                }
                // Markers match coinCount, Enemy objects gemCount, and Runner objects starCount.
                assertEquals(settings.coinCount, HG.tileMap.markers.size());
                assertEquals(settings.gemCount, walkers);
                assertEquals(settings.starCount, guards);
            });
        }
        // Left alone, even the last level keeps its food: in ten seconds its nests carry off less than a fortieth.
        Emulator.waitFor("ten seconds of play", () -> HG.clock > 10000);
        // A fortieth: with a foodTotal of 400, spent must stay under 10.
        assertTrue(HG.tileMap.spent * 40 < HG.tileMap.foodTotal);
    }

    /**
     * Held against a wall the pet stops before it: down, left, up and right in level 1's room (cells 2 to 43
     * across, 7 to 43 down), each from a cell a few cells off that wall.
     */
    @Test
    public void c_thePetStopsAtTheWallsItIsSteeredInto() throws Exception {
        load(1);
        // Each move is {key, dx, dy, start cell x, start cell y}. dx and dy point the way the key
        // steers.
        int[][] moves = {{-2, 0, 1, 10, 40}, {-3, -1, 0, 5, 25}, {-1, 0, -1, 10, 10}, {-4, 1, 0, 40, 25}};
        for (int[] move : moves) {
            Emulator.betweenFrames(() -> {
                // The bottom-right corner goes one width and height past the cell's corner, so the
                // box's top-left sits exactly on the cell.
                int x = move[3] * 64 + HG.pet.width;
                int y = move[4] * 56 + HG.pet.height;
                // Tile and position are set together, then the map is sorted again.
                HG.pet.tile = HG.tileMap.moveObject(HG.pet, x, y);
                HG.pet.x = x;
                HG.pet.y = y;
                HG.tileMap.sortAll();
            });
            Emulator.hold(move[0], "the pet to stop", still());
            PetSprite pet = HG.pet;
            int left = pet.x - pet.width;
            int top = pet.y - pet.height;
            int[][] corners = {{left, top}, {pet.x, top}, {left, pet.y}, {pet.x, pet.y}};
            for (int[] corner : corners) {
                // No corner of the stopped box is on a wall.
                assertEquals(0, flags(corner[0], corner[1]) & 0x1000);
            }
            // A quarter cell further on, a corner of the box would be on a wall.
            int blocked = 0;
            for (int[] corner : corners) {
                // Offsets are 32 across or 28 down in the move's direction. The flags are OR-ed,
                // so any one corner on the wall bit counts.
                blocked |= flags(corner[0] + 32 * move[1], corner[1] + 28 * move[2]) & 0x1000;
            }
            assertTrue("blocked at " + pet.x + "," + pet.y, blocked != 0);
        }
    }

    /**
     * The end of a level: with every nest gone it is won and scored with the time left; with more than
     * half the food carried off, the pet overfed, or the pet caught, it is lost and nothing is recorded.
     */
    @Test
    public void d_aLevelIsWonWithoutNestsAndLostOnFoodOrOverfeeding() throws Exception {
        // Level 2 is won by putting every MenuPanel on the map into state 1000.
        load(2);
        Emulator.betweenFrames(() -> {
            for (int i = HG.tileMap.objects.size() - 1; i >= 0; i--) {
                if (HG.tileMap.objects.elementAt(i) instanceof MenuPanel) {
                    ((MenuPanel) HG.tileMap.objects.elementAt(i)).setState(1000);
                }
            }
        });
        Emulator.waitFor("the board", () -> HG.state == HG.BOARD);
        int timeLeft = HG.scoreBoard.getCount(6);
        assertTrue(timeLeft > 0);
        // Won with time left scores 150 plus a tenth of it: 300 left scores 180.
        assertEquals(150 + timeLeft / 10, HG.scoreBoard.score);
        assertEquals(HG.scoreBoard.score, HighScores.getScore(1));

        // The record after this win. None of the losses below may change it.
        byte[] saved = savedRecord();
        load(3);
        Emulator.betweenFrames(() -> {
            // Occupying free cells (type 0) at their centres until more than half of foodTotal is
            // spent loses level 3.
            for (int i = 0; HG.tileMap.spent <= HG.tileMap.foodTotal / 2; i++) {
                if (HG.gridTypes[i] == 0) {
                    HG.tileMap.occupy((i % HG.mapWidth) * 64 + 32, (i / HG.mapWidth) * 56 + 28);
                }
            }
        });
        Emulator.waitFor("the board", () -> HG.state == HG.BOARD);
        assertFalse(HighScores.isReached(2));

        load(4);
        // The pet eats first, so there is a score that the loss must not record.
        Emulator.hold(-2, "the pet to eat", () -> HG.scoreBoard.score > 0);
        // One more than maxFill overfeeds the pet.
        Emulator.betweenFrames(() -> HG.pet.feed(PetSprite.maxFill + 1));
        Emulator.waitFor("the board", () -> HG.state == HG.BOARD);
        assertFalse(HighScores.isReached(3));
        assertEquals(0, HighScores.getScore(3));

        // The pet runs into a walker, which catches it; the level goes on a moment for the grab, then ends.
        load(3);
        Actor walker = ActorTest.first(Enemy.class);
        Emulator.betweenFrames(() -> ActorTest.putBeforePet(walker, 30));
        Emulator.hold(ActorTest.facingKey(), "the pet to be caught", () -> HG.busy);
        // Caught, the level is still in play while the grab runs.
        assertEquals(HG.PLAYING, HG.state);
        Emulator.waitFor("the board", () -> HG.state == HG.BOARD);
        assertFalse(HighScores.isReached(2));
        // Byte for byte, the record is as level 2's win left it.
        assertTrue(java.util.Arrays.equals(saved, savedRecord()));
    }

    /** Level loading: a queued provider that gives no bounds ends the adding, and the rest of the load goes on. */
    @Test
    public void e_aLevelLoadsOnPastAProviderWithoutBounds() throws Exception {
        // Same lead-in as load(), without starting a level.
        if (HG.state == HG.PLAYING) {
            Emulator.betweenFrames(() -> HG.setState(5, 0));
            Emulator.waitFor("the board", () -> HG.state == HG.BOARD);
        }
        BoardTest.openBoard();
        // The queue holds the pet, then this level's provider, which gives no bounds.
        GameSettings settings = new GameSettings() {
            public BoundsProvider createFactory() {
                return () -> null;
            }
        };
        Emulator.betweenFrames(() -> {
            // Step 0 runs with the current settings, before they are swapped. Steps 1 to 5 run
            // with the new ones.
            LevelLoader.switchScene(-2, 0);
            HG.gameStageConfig = settings;
            for (int step = 1; step <= 5; step++) {
                LevelLoader.switchScene(-2, step);
            }
            // The pet is still on the map after the provider gave no bounds.
            assertTrue(HG.tileMap.objects.contains(HG.pet));
            // The half-built level is taken apart so its pet is no longer scheduled. The next test
            // loads through the board again.
            Scheduler.get().entries.removeElement(HG.pet);
            HG.tileMap = null;
            HG.pet = null;
        });
    }

    /**
     * Counts entries identical (==) to o. Equal but distinct objects do not count.
     */
    static int count(java.util.Vector list, Object o) {
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            n += list.elementAt(i) == o ? 1 : 0;
        }
        return n;
    }

    /**
     * The map: a sprite queued again while in it is skipped and the other additions go in once; a box moved onto
     * the bottom border across two rows is refused.
     */
    @Test
    public void f_theMapAddsEachSpriteOnceAndRefusesItsBottomBorder() throws Exception {
        load(1);
        Emulator.betweenFrames(() -> {
            TileMap map = HG.tileMap;
            // An item already on the map, queued again.
            Object decor = map.items.elementAt(0);
            Creature creature = new Creature(HG.pet.x + 200, HG.pet.y + 200);
            map.addItem((Sprite) decor);
            map.addItem(creature);
            map.flushAdditions();
            // A second flush must add nothing.
            map.flushAdditions();
            assertEquals(1, count(map.items, decor));
            assertEquals(1, count(map.objects, creature));
            // Row mapHeight lies past the last row. -1 means the move is refused.
            assertEquals(-1, map.moveObject(HG.pet, HG.pet.x, HG.mapHeight * 56));
        });
    }

    /** A camera that keeps the last world point it was asked to show. */
    static final class Recorder implements Camera {
        /**
         * Only the last coordinates passed to toScreenX and toScreenY are kept. Every point maps
         * to 0, so painting lands at the origin.
         */
        int x;
        int y;
        public int getX() { return 0; }
        public int getY() { return 0; }
        public int toScreenX(int worldX) { x = worldX; return 0; }
        public int toScreenY(int worldY) { y = worldY; return 0; }
        public int fromScreenX(int screenX) { return 0; }
        public int fromScreenY(int screenY) { return 0; }
    }

    /** Paints the pet's arrow while it shows and returns where it was drawn, from the pet's x and y. */
    static int[] arrow() throws Exception {
        Recorder recorder = new Recorder();
        int[] at = new int[2];
        Emulator.betweenFrames(() -> {
            Camera camera = HG.getCamera();
            int clock = HG.clock;
            HG.setCamera(recorder);
            // One millisecond before its target time, the arrow still shows.
            HG.clock = PetSprite.getTargetTime(HG.pet) - 1;
            new ArrowLayer(HG.pet).paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
            // Clock and camera are restored, so the game goes on as before.
            HG.clock = clock;
            HG.setCamera(camera);
            // Offsets from the pet's bottom-right corner: 0 is the bottom or right edge, minus
            // height or width the top or left.
            at[0] = recorder.x - HG.pet.x;
            at[1] = recorder.y - HG.pet.y;
        });
        return at;
    }

    /**
     * The pet: its arrow shows at the edge it faces; turning across, it snaps to the other row line when the nearest
     * one is blocked.
     */
    @Test
    public void g_thePetsArrowLeadsAndATurnSnapsToAFreeRowLine() throws Exception {
        load(1);
        Emulator.waitFor("the first tenth of a second", () -> HG.clock > 200);
        // In level 1's room, cells 9 and 10 across, between row lines 12*56+55 (rows 11-12 under the box) and
        // 13*56+27 (rows 12-13), nearer the second; row 13 is blocked under the box.
        int x = 10 * 64 + 63;
        int y = 12 * 56 + 75;
        // The two row-13 cells about to be blocked, kept to be restored.
        short[] saved = {HG.tileFlags[9 + 13 * HG.mapWidth], HG.tileFlags[10 + 13 * HG.mapWidth]};
        Emulator.betweenFrames(() -> {
            HG.pet.tile = HG.tileMap.moveObject(HG.pet, x, y);
            HG.pet.x = x;
            HG.pet.y = y;
            HG.tileMap.sortAll();
        });
        Emulator.press(-5);
        Emulator.waitFor("the arrow", () -> PetSprite.getTargetTime(HG.pet) > 0);
        // Kind 2 faces up, 5 down and 3 left, as the assertions read them.
        assertTrue(HG.pet.kind == 2 || HG.pet.kind == 5);
        assertEquals("facing up it is at the top, down at the bottom", HG.pet.kind == 2 ? -HG.pet.height : 0, arrow()[1]);
        Emulator.betweenFrames(() -> {
            // With row 13 blocked under the box, 727 is the only free row line.
            HG.tileFlags[9 + 13 * HG.mapWidth] |= 0x1000;
            HG.tileFlags[10 + 13 * HG.mapWidth] |= 0x1000;
        });
        try {
            Emulator.press(-3);
            Emulator.waitFor("the turn", () -> HG.pet.kind == 3);
            assertEquals(12 * 56 + 55, HG.pet.y);
        } finally {
            // Restored even when the turn fails, so the rest of the test sees the map unchanged.
            Emulator.betweenFrames(() -> {
                HG.tileFlags[9 + 13 * HG.mapWidth] = saved[0];
                HG.tileFlags[10 + 13 * HG.mapWidth] = saved[1];
            });
        }
        assertEquals("facing left it is at the left", -HG.pet.width, arrow()[0]);
    }

    /**
     * Distance scores whole tens, as getPoints counts them; a flag set on a save not read yet is kept.
     */
    @Test
    public void h_distanceScoresWholeTensAndFlagsSetBeforeALoadAreSaved() throws Exception {
        // A board on its own, outside any level.
        ScoreBoard board = ScoreBoard.create();
        board.addDistance(38);
        board.addDistance(4);
        assertEquals(20, board.score);
        assertEquals(board.score, board.getPoints(5));
        assertEquals(0, board.getPoints(7));

        Emulator.start();
        Emulator.betweenFrames(() -> {
            // Reset and flag set in one step, before the save has been read back.
            HighScores.reset();
            HighScores.unlockBonus();
        });
        assertTrue(HighScores.isBonusUnlocked());
        // Byte 1 of the record is the bonus flag, byte 0 the first-run flag.
        assertEquals(1, savedRecord()[1]);
        Emulator.betweenFrames(() -> {
            HighScores.reset();
            HighScores.markFirstRunDone();
        });
        assertTrue(HighScores.isFirstRunDone());
        assertEquals(1, savedRecord()[0]);
    }

    /**
     * The first InfoPanel among the layers, or null when none shows.
     */
    static InfoPanel findInfoPanel() {
        for (int i = 0; i < HG.layers.size(); i++) {
            if (HG.layers.elementAt(i) instanceof InfoPanel) {
                return (InfoPanel) HG.layers.elementAt(i);
            }
        }
        return null;
    }
}
