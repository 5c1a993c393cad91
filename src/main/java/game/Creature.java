/*
 * A map creature built on PathFollower whose behaviour runs through GameState objects it owns,
 * switched with switchState. Each frame, start first checks the pet for a hit if auto mode is on,
 * jumping to flee or decide. Otherwise it runs the current state's update, and it then updates
 * steering either way. Static accessors let the state classes reach the private target point,
 * claimed beacon, wait deadline and path renderer, and read tuning values that loadConfig copies
 * from GameSettings. tick ends active life: the creature retreats, drops any beacon it carried and
 * leaves its group.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Creature extends PathFollower {

    /**
     * Tuning values shared by all creatures, and loadConfig replaces all of them but grabDelay.
     * maxRangeSq is kept squared so range tests compare squared distances directly.
     */
    private static int maxRangeSq = 16384;
    private static final int[] lookupTable = new int[2016];
    private static int spawnInterval = 1;
    private static int fleeSpeed = 4;
    private static int speedBase = 2;
    private static int tileSpan = 64;
    private static int chaseDelay = 900;
    private static int grabDelay = 500;
    private static int burstLimit = 2000;
    private static int burstRange = 6000;
    private static int waitTimeout = 1500;
    /**
     * Draw offsets indexed by steering.headingOffset. draw reads index frame + 1, so there
     * headingOffset must stay at or below 14.
     */
    public static final int[] xOffsets = {17, 17, 16, 16, 16, 16, 16, 16, 17, 17, 17, 17, 16, 16, 17, 17};
    public static final int[] yOffsets = {1, -13, 1, -13, -2, -16, 0, -13, 0, -14, -1, -15, -2, -16, 1, -13};
    /**
     * Beam and marker origin offsets, indexed by headingOffset / 2. Eight entries therefore cover
     * heading offsets 0 to 15.
     */
    private static final int[] markerXOffsets = {-3, 5, 14, 9, -12, -28, -34, -24};
    private static final int[] markerYOffsets = {-46, -42, -33, -23, -18, -25, -33, -42};

    /**
     * Each creature makes one instance of each state and reuses it, so identity tests such as
     * state == seekState work. fleeState is a WaitState2 and waitState is a WaitState.
     */
    private final GameState idleState2 = new IdleState2(this);

    private final GameState wanderState = new WanderState(this);

    private final GameState attachState = new AttachState(this);

    private final GameState seekState = new SeekState(this);

    private final GameState grabState = new GrabState(this);

    private final GameState nearestState = new FindNearestState(this);

    private final GameState decideState = new DecideState(this);

    private final GameState pursueState = new PursueState(this);

    private final GameState fleeState = new WaitState2(this);

    private final GameState waitState = new WaitState(this);

    private final GameState chaseState = new ChaseState(this);

    private final GameState retreatState = new RetreatState(this);
    /**
     * Target point used by wandering, escaping and the pursue beam. A targetX of -1 means no
     * target is set.
     */
    private int targetX = -1;
    private int targetY = -1;
    private int targetIndex = -1;

    /**
     * Clock time at which WaitState ends, or -1 outside that state.
     */
    private int waitDeadline = -1;

    public Group group = null;
    private Layer2 pathRenderer = null;
    /**
     * Beacon this creature has claimed. While the claim holds, the beacon's own target field
     * points back to this creature.
     */
    private Beacon target = null;
    /**
     * When true, start checks for a pet hit before running the state. States that handle the pet
     * themselves clear it in enter and set it again in leave.
     */
    private boolean autoMode = true;
    /**
     * Cleared by setTarget; isIdle reports false once it is cleared.
     */
    private boolean selectable = true;

    public Creature(int posX, int posY) {
        super(posX, posY);
        // The shared table is filled once, by the first creature built, detected by its first
        // entry still being zero.
        if (lookupTable[0] == 0) {
            for (int i = 0; i < lookupTable.length; ++i) {
                lookupTable[i] = -1715841581;
            }
        }

        this.speed = speedBase;
        this.setRadius(tileSpan);
        this.width = 6;
        this.height = 4;
    }

    /**
     * The tile index is cleared before switching to idle, then refreshed from moveObject at the
     * current position.
     */
    public final void stop() {
        this.tile = -1;
        this.switchState(this.idleState2);
        this.tile = HG.tileMap.moveObject(this, this.x, this.y);
    }

    /**
     * Only a PetSprite counts. The creature scores a coin, spawns a ripple, runs tick's retreat
     * and cleanup, and is queued for removal.
     */
    public final void attack(Actor actor) {
        if (actor instanceof PetSprite) {
            HG.scoreBoard.collectCoin(this);
            Ripple.spawn(this.x, this.y);
            TargetPicker.consider(this, Sprites.flipCoin() ? 12 : 13);
            this.tick();
            HG.tileMap.queueRemoval(this);
        }

    }

    /**
     * Enters retreat and releases any claimed beacon. If that beacon is off the map, with tile -1
     * as GrabState leaves it, the beacon is dropped at this creature's cell. Finally the creature
     * leaves its group.
     */
    public final void tick() {
        this.switchState(this.retreatState);
        if (this.target != null) {
            this.target.clearTarget(this);
            if (this.target.tile == -1) {
                TileMap tileMap = HG.tileMap;
                Beacon beacon = this.target;
                int cell = this.tile;
                int dropX = this.x - this.width / 2;
                int dropY = this.y - this.height / 2;
                // bit 0x20 marks a cell that already holds a beacon
                if ((tileMap.cells[cell] & 0x20) == 0) {
                    beacon.x = dropX;
                    beacon.y = dropY;
                    beacon.tile = cell;
                    tileMap.addEffect(beacon, cell);
                    tileMap.cells[cell] |= 0x20;
                } else {
                    // A cell holds one beacon, so the carried beacon's timer goes to the beacon
                    // already there instead of being placed.
                    tileMap.effectAt(cell).addTimer(beacon.timer);
                }
            }

            this.target = null;
        }

        if (this.group != null) {
            this.group.removeMember(this);
        }

    }

    public final void setTarget(int value) {
        this.selectable = false;
    }

    /**
     * Scores the creature, marks edges at its position, sets steering to the pose 4 used by
     * retreat, and then runs tick.
     */
    public final void setState(int value) {
        HG.scoreBoard.collect(this);
        HG.tileMap.markEdges(this.x, this.y);
        this.steering.setState(3);
        this.steering.queueState(0);
        this.steering.idlePose = 4;
        this.tick();
    }

    public final void onStep() {
        super.pathLength = 0;
    }

    public final void start() {
        // With auto mode on, a pet hit result of 1 flees and 3 decides, replacing this frame's
        // state update; other results run the update as usual.
        if (this.autoMode) {
            switch(this.checkPlayerHit(HG.pet)) {
                case 1:
                    this.switchState(this.fleeState);
                    break;
                case 3:
                    this.switchState(this.decideState);
                    break;
                default:
                    this.state.update();
            }
        } else {
            this.state.update();
        }

        this.steering.update();

    }

    public final void drawOverlay(Graphics g, int x, int y) {
        // In retreat a fixed 15 px shift replaces the heading tables.
        if (this.state != this.retreatState) {
            int frame = this.steering.headingOffset;
            x += xOffsets[frame];
            y += yOffsets[frame];
        } else {
            x += 15;
        }

        this.steering.drawPrimary(g, x, y);
    }

    public final void paint(Graphics g, int x, int y) {
        Sprites.drawFrame(g, x, y, 160, 0, 40);
    }

    public final void draw(Graphics g, int x, int y) {

        // In the seek state an extra frame is drawn, shifted by the position inside the 64 by 56
        // cell scaled by 6/8. For example, x % 64 = 40 gives 30, so the frame sits at x - 30 + 24
        // = x - 6.
        if (this.state == this.seekState) {
            Sprites.drawFrame(g, x - this.x % 64 * 6 / 8 + 24, y - this.y % 56 * 6 / 8 + 42, 153, Sprites.frame(HG.clock / 100 % 4, 0), 33);
        }

        int frame = this.steering.headingOffset;
        int bodyX = x + xOffsets[frame + 1];
        int bodyY = y + yOffsets[frame + 1];
        this.steering.drawSecondary(g, bodyX, bodyY);
        if (this.state == this.seekState) {
            int marker = this.steering.headingOffset / 2;
            Sprites.drawFrame(g, x + markerXOffsets[marker], y + markerYOffsets[marker], 151, HG.clock / 100 % 6);
        }

    }

    /**
     * True unless the creature is retreating or setTarget has cleared selectable.
     */
    public final boolean isIdle() {
        return this.state != this.retreatState && this.selectable;
    }

    public static void loadConfig(GameSettings settings) {
        fleeSpeed = settings.sizeBase;
        speedBase = settings.speedBase;
        tileSpan = settings.tileSpan;
        maxRangeSq = settings.maxRange * settings.maxRange;
        burstLimit = settings.burstLimit;
        burstRange = settings.burstRange;
        spawnInterval = settings.spawnInterval;
        waitTimeout = settings.waitTimeout;
        chaseDelay = settings.chaseDelay;
    }

    static boolean setAutoMode(Creature creature, boolean autoMode) {
        creature.autoMode = autoMode;
        return autoMode;
    }

    static Beacon getTarget(Creature creature) {
        return creature.target;
    }

    static GameState getNearestState(Creature creature) {
        return creature.nearestState;
    }

    static GameState getChaseState(Creature creature) {
        return creature.chaseState;
    }

    static GameState getWanderState(Creature creature) {
        return creature.wanderState;
    }

    static int setTargetX(Creature creature, int targetX) {
        creature.targetX = targetX;
        return targetX;
    }

    static int getTargetX(Creature creature) {
        return creature.targetX;
    }

    static int getTargetIndex(Creature creature) {
        return creature.targetIndex;
    }

    /**
     * Tries up to ten random cells and stops at the first usable one. A passable cell it can lock
     * becomes the target point at its centre. A cell holding an unclaimed beacon is claimed
     * instead, and the creature switches to attach. low is derived from the column and is at least
     * 1, high from the row and at most height - 2, and both random picks use that range. If all
     * ten fail, nothing changes.
     */
    static void seekOpenTile(Creature creature, int span) {
        int column = creature.x / 64;
        int row = creature.y / 56;
        int low;
        if ((low = column - span / 2) <= 0) {
            low = 1;
        }

        int high;
        if ((high = row + span / 2) > HG.tileMap.height - 2) {
            high = HG.tileMap.height - 2;
        }

        // try a few random cells: either a free lockable tile or an unclaimed beacon
        for (int attempt = 0; attempt < 10; ++attempt) {
            int cellColumn = Sprites.random(low, high);
            int cellRow = Sprites.random(low, high);
            // Cells are 64 wide and 56 tall, so column 3, row 2 gives the centre (224, 140).
            int cellX = (cellColumn << 6) + 32;
            int cellY = cellRow * 56 + 28;
            int cell;
            if ((cell = HG.tileMap.cellIndex(cellX, cellY)) != -1) {
                if (HG.tileMap.costAt(cell) > 0) {
                    if (HG.tileMap.tryLock(cell)) {
                        creature.targetX = cellX;
                        creature.targetY = cellY;
                        creature.targetIndex = cell;
                        return;
                    }
                } else {
                    TileMap tileMap = HG.tileMap;
                    Beacon beacon = cell != -1 && (tileMap.cells[cell] & 0x20) != 0 ? tileMap.effectAt(cell) : null;
                    if (beacon != null && !beacon.hasTarget()) {
                        // Any previous claim is released first, so a beacon never stays linked to
                        // a creature that moved on.
                        if (creature.target != null) {
                            creature.target.clearTarget(creature);
                        }

                        creature.target = beacon;
                        beacon.target = creature;
                        creature.switchState(creature.attachState);
                        return;
                    }
                }
            }
        }

    }

    static int getTargetY(Creature creature) {
        return creature.targetY;
    }

    static GameState getSeekState(Creature creature) {
        return creature.seekState;
    }

    static GameState getGrabState(Creature creature) {
        return creature.grabState;
    }

    static Beacon assignTarget(Creature creature, Beacon target) {
        creature.target = target;
        return target;
    }

    static int getChaseDelay() {
        return chaseDelay;
    }

    static int getGrabDelay() {
        return grabDelay;
    }

    /**
     * Linear scan of the map's markers by squared distance. It returns null when there are none,
     * and on ties the first one found is kept.
     */
    static Group findNearestGroup(Creature creature) {
        Vector markers = HG.tileMap.markers;
        int size = markers.size();
        int bestDistSq = Integer.MAX_VALUE;
        Group nearest = null;

        for (int i = 0; i < size; ++i) {
            Group candidate;
            int dx = (candidate = (Group) markers.elementAt(i)).x - creature.x;
            int dy = candidate.y - creature.y;
            int distSq;
            if ((distSq = dx * dx + dy * dy) < bestDistSq) {
                nearest = candidate;
                bestDistSq = distSq;
            }
        }

        return nearest;
    }

    static GameState getDecideState(Creature creature) {
        return creature.decideState;
    }

    static GameState getIdleState(Creature creature) {
        return creature.idleState2;
    }

    static GameState getFleeState(Creature creature) {
        return creature.fleeState;
    }

    static int getMaxRangeSq() {
        return maxRangeSq;
    }

    static GameState getPursueState(Creature creature) {
        return creature.pursueState;
    }

    static Layer2 getPathRenderer(Creature creature) {
        return creature.pathRenderer;
    }

    static Layer2 setPathRenderer(Creature creature, Layer2 pathRenderer) {
        creature.pathRenderer = pathRenderer;
        return pathRenderer;
    }

    static int[] getMarkerXOffsets() {
        return markerXOffsets;
    }

    static int[] getMarkerYOffsets() {
        return markerYOffsets;
    }

    static int setTargetY(Creature creature, int targetY) {
        creature.targetY = targetY;
        return targetY;
    }

    static int getSpawnInterval() {
        return spawnInterval;
    }

    static int getBurstLimit() {
        return burstLimit;
    }

    static int getBurstRange() {
        return burstRange;
    }

    static int getFleeSpeed() {
        return fleeSpeed;
    }

    static int getBaseSpeed() {
        return speedBase;
    }

    static GameState getWaitState(Creature creature) {
        return creature.waitState;
    }

    /**
     * Aims away from the player with a sideways component whose sign depends on
     * Sprites.flipCoin(). For example an offset of (10, 5) is scaled to (40, 20) and, since that
     * sum is still under 64, on to (160, 80).
     */
    static void chooseEscapeTarget(Creature creature) {
        int dx = HG.pet.x - creature.x;
        int dy = HG.pet.y - creature.y;
        // A zero offset would never grow in the loop below, so it is nudged to (1, 0).
        if (dx == 0 && dy == 0) {
            dx = 1;
        }

        // stretch the offset until it spans at least one tile
        for (; Math.abs(dx) + Math.abs(dy) < 64; dy <<= 2) {
            dx <<= 2;
        }

        // The target lies four times the stretched offset behind the creature, plus a sideways
        // term of four times the swapped offset. Two separate coin flips pick the sign of each
        // term. With (160, 80) and both flips false, the target is (x - 320, y + 320).
        creature.targetX = creature.x - (dx << 2) + (Sprites.flipCoin() ? -dy : dy) * 4;
        creature.targetY = creature.y - (dy << 2) + 4 * (Sprites.flipCoin() ? -dx : dx);
        int step;
        // If the first path step is not the target's own cell, the target moves to the centre of
        // that step's cell. Steps are cell indices laid out row by row, HG.mapWidth per row, so
        // step 25 with width 10 gives (352, 140).
        if ((step = PathFinder.nextStep(creature.x, creature.y, creature.targetX, creature.targetY)) != HG.tileMap.cellIndex(creature.targetX, creature.targetY)) {
            creature.targetX = (step % HG.mapWidth << 6) + 32;
            creature.targetY = step / HG.mapWidth * 56 + 28;
        }

        // Zeroing the path length makes the new target take effect.
        creature.pathLength = 0;
    }

    static int setWaitDeadline(Creature creature, int waitDeadline) {
        creature.waitDeadline = waitDeadline;
        return waitDeadline;
    }

    static int getWaitDeadline(Creature creature) {
        return creature.waitDeadline;
    }

    static int getWaitTimeout() {
        return waitTimeout;
    }

}
