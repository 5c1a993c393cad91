/*
 * Drives a player-steered pet on the tile map. Key and pointer handlers set a facing and a drive
 * state. Each call to start turns that state into speed, moves the pet (sliding along walls),
 * marks newly crossed cell edges as food, hits colliding objects and eases a look-ahead draw
 * position. While an action request is waiting, updateBehaviour fires bursts of actions shaped by
 * presets from Layer.getConfig; each action fills one of eight slots that travel to an object or a
 * point, apply their effect on arrival and are freed by renderSlots after a finishing animation.
 * Feeding raises fullness, which decays, and overfeeding removes the pet through tick.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * The code treats x - width/2, y - height/2 as the pet's centre throughout. Every timer here is
 * compared against HG.clock in milliseconds.
 */
public final class PetSprite extends Actor implements InputListener {

    /**
     * Facing as a direction code: 2 moves along dirVectors[0] (y decreasing), 3 along
     * dirVectors[3], 4 along dirVectors[1] and 5 along dirVectors[2]. Input handlers use the same
     * codes, and dirIndex mirrors kind as an index into dirVectors and the offset tables.
     */
    public int kind;
    /**
     * Count of cell edges this pet has newly marked while moving; feed spends it once fullness is
     * at least half of maxFill.
     */
    public int food;

    /**
     * Distance moved per start call, kept in 0..maxSpeed by the throttled drive step, which adds
     * accel to it every 100 ms.
     */
    private int speed;
    private int accel;
    private int dirIndex;
    /**
     * Set by tick; from then on start only advances the slots.
     */
    private boolean removed;

    /**
     * lastAlertTime and alertMask record which of the three leading points newly marked an edge;
     * shownMask holds the side bits of the last creature hit, and it is cleared 600 ms after
     * lastBubbleTime.
     */
    private int lastAlertTime;
    private int alertMask;
    private int shownMask;
    private int lastBubbleTime;

    /**
     * Raised by feed. Drops by one per start call, and only while HG.clock is past effectTime;
     * that deadline then moves 100 ms on.
     */
    int fullness;

    /**
     * Smoothed top-left draw position that leads the pet in its direction of travel.
     */
    public int drawX;
    public int drawY;

    /**
     * Bounds for accel and speed in the drive step; configure can lower or raise maxSpeed, up to
     * 28.
     */
    private static int minAccel = -3;
    private static int maxAccel = 3;
    private static int maxSpeed = 18;

    /**
     * Drive state: 0 idle, 1 coasting after a release, 2 accelerating, 3 braking.
     */
    private int state;
    /**
     * Direction from the last pointer release or drag that the drive step keeps turning toward; 6
     * means none.
     */
    private int pendingAction;

    /**
     * Earliest clock for the next drive step; lastStateTime is the last drive step taken in state
     * 2.
     */
    private int nextTickTime;
    private int lastStateTime;
    /**
     * Smoothed look-ahead offset added to the centre when computing drawX and drawY.
     */
    private int velX;
    private int velY;
    private int lastIdleTime;
    private int nextEffectTime;

    /**
     * 0 is normal play; 1 and 2 freeze the pet and hide its normal sprites, and draw shows a
     * special animation only for 1.
     */
    private int mode;
    private int modeStartTime;

    /**
     * Last turn time; turnTo refuses to run again within 100 ms of it.
     */
    private int lastMoveCheck;

    /**
     * From here to lastSoundTime the fields hold the active preset (written by applyPreset) and
     * the state of the current action burst run by updateBehaviour.
     */
    private int behaviour;
    private int iconBase;
    /**
     * True while an action request from key 6 or a tap on the pet is pending.
     */
    private boolean waiting;
    private int nextActionTime;
    private int cooldownBase;
    /**
     * Actions left in the current burst; it is reset to cooldownBase when the burst ends.
     */
    private int cooldown;
    private int actionDelay;
    private int waitDuration;
    private int travelTimeScale;
    private int spawnRange;
    private int chance;
    private int expireTime;
    private int arrowOffset;
    private int arrowEndTime;
    private int targetX;
    private int targetY;
    private Actor target;
    private int actionType;
    private int actionArg;
    private int lastSoundTime;

    /**
     * Eight action slots of 19 ints: 0-1 start, 2-3 current point, 4-5 target, 6-7 target offset,
     * 8 action type, 9 behaviour, 10 phase (0 free, 1 travelling, 2 and up a finishing animation
     * frame counter), 11 start time, 12 travel duration, 13 heading 0-7 clockwise from
     * y-decreasing or -1, 14-15 curve values, 16-17 previous point, 18 strength.
     */
    private int[][] slots;
    /**
     * Object each slot travels to, or null for a slot aimed at a plain point.
     */
    private Actor[] occupants;

    private final Layer2 arrowLayer;
    /**
     * Capacity for fullness: half of it enables eating food and the fullness effect, and going
     * above it removes the pet.
     */
    static int maxFill = 50;

    private int effectTime;
    public MenuPanel feeder;
    public Layer2 faceLayer;

    /**
     * Rows 2d and 2d+1 hold the x and y offsets of the three bubble points for dirIndex d.
     */
    private static final int[][] spriteOffsets = {
        {-45, -18,  12},
        {-60, -60, -60},
        { 18,  18,  18},
        {-36, -18,   0},
        {-45, -18,  12},
        { 27,  27,  27},
        {-78, -78, -78},
        {-36, -18,   0}
    };
    /**
     * Each of these tables holds an (x, y) pair per dirIndex, read at [dirIndex << 1] and
     * [(dirIndex << 1) + 1].
     */
    private static final int[] iconOffsets = {
        -24, -14, -66, -48, -24, -71, 12, -48
    };
    private static final int[] dropOffsetsA = {
        -60, -46, -140, -114, -82, -160, -6, -106
    };
    private static final int[] dropOffsetsB = {
        -50, -16, -128, -96, -52, -142, 18, -90
    };
    private static final int[] overlayOffsets = {
        15, 12, 9, 6, 15, 6, 9, 0
    };
    private static final int[] facingFrames = {
        0, 1, 2, 3
    };

    public static int viewRangeSq = 0x1000;
    public static int tickRate = 8;

    /**
     * Per dirIndex, three (x, y) offsets from the pet position to the points on its leading edge
     * whose cells get marked; start adds 16 to each coordinate.
     */
    private static final int[][] leadingCellOffsets = {
        { -96, -91,  -64, -91,  -32, -91 },
        { -24, -84,  -24, -56,  -24, -28 },
        { -96, -21,  -64, -21,  -32, -21 },
        { -104, -84, -104, -56, -104, -28 }
    };
    /**
     * Unit step per dirIndex, in the order y-decreasing, x-increasing, y-increasing, x-decreasing.
     */
    private static final int[][] dirVectors = {
        {0, -1}, {1, 0}, {0, 1}, {-1, 0}
    };

    /**
     * Radius of applySlot's area effect for strength above 1; half of it for strength 1.
     */
    private static int seekRadius = 32;

    /**
     * Places the pet at (x, y) with a fixed 95 by 83 size and faces it by kindArg; any code
     * outside 2-5 gets dirIndex 1.
     */
    public PetSprite(int x, int y, int kindArg) {
        arrowLayer = new ArrowLayer(this);
        dirIndex = 0;
        accel = 0;
        speed = 0;
        kind = 2;
        removed = false;
        food = 0;
        lastAlertTime = 0;
        alertMask = 0;
        shownMask = 0;
        lastBubbleTime = 0;
        fullness = 0;
        drawX = this.x;
        drawY = this.y;
        state = 0;
        pendingAction = 6;
        nextTickTime = HG.clock;
        lastStateTime = 0;
        velX = velY = 0;
        lastIdleTime = 0;
        nextEffectTime = 2500;
        mode = 0;
        modeStartTime = 0;
        lastMoveCheck = 0;
        behaviour = 0;
        iconBase = 102;
        waiting = false;
        nextActionTime = 0;
        cooldownBase = 6;
        cooldown = cooldownBase;
        actionDelay = 1000;
        waitDuration = 2000;
        travelTimeScale = -1;
        spawnRange = 256;
        chance = 70;
        expireTime = -1;
        arrowOffset = -1;
        arrowEndTime = 0;
        targetX = targetY = -1;
        target = null;
        actionType = 1;
        actionArg = 0;
        lastSoundTime = -1;
        effectTime = 0;
        feeder = null;
        faceLayer = new FaceLayer(this);

        super.x = x;
        super.y = y;
        width = 95;
        height = 83;
        drawX = super.x - width / 2;
        drawY = super.y - height / 2;
        kind = kindArg;
        switch (kind) {
        case 2:
            dirIndex = 0;
            break;
        case 3:
            dirIndex = 3;
            break;
        case 4:
            dirIndex = 1;
            break;
        case 5:
            dirIndex = 2;
            break;
        default:
            dirIndex = 1;
            break;
        }

        this.slots = new int[8][19];
        for (int i = 0; i < this.slots.length; i++) {
            for (int j = 0; j < this.slots[i].length; j++) {
                this.slots[i][j] = 0;
            }
        }
        this.occupants = new Actor[8];

        // Loads preset 0 last, so the burst fields start from its config and the pet has no
        // lifetime limit unless that preset sets one.
        applyPreset(0);
        removed = false;
    }

    /**
     * Calling this removes the pet: it halts, is marked removed, and its face layer is dropped.
     * After that, start only advances the slots. The pet is then busy: walkers and guards do not
     * catch it again.
     */
    public final void tick() {
        // While HG.paused is set, nothing changes and the pet stays live.
        if (HG.paused) return;
        HG.pendingRedraw = true;
        speed = 0;
        accel = 0;
        removed = true;
        HG.busy = true;
        HG.removeLayer(faceLayer);
    }

    public final void setTarget(int t) {}

    public final void setState(int s) {}

    public final void stop() {
        // Registers the current position with the tile map, keeps the returned tile index and adds
        // the arrow layer to the map's animations.
        super.tile = HG.tileMap.moveObject(this, x, y);
        HG.tileMap.addAnimation(arrowLayer);
    }

    /**
     * A point off the map, where cellIndex returns -1, counts as blocked; otherwise tile flag bit
     * 0x1000 decides.
     */
    private static boolean isBlocked(int worldX, int worldY) {
        int tileIdx = HG.tileMap.cellIndex(worldX, worldY);
        if (tileIdx != -1) {
            return (HG.tileFlags[tileIdx] & 0x1000) != 0;
        } else {
            return true;
        }
    }

    public final void start() {
        int vx;
        int vy;

        // A removed pet still finishes its flying slots but no longer moves or acts.
        if (removed) {
            updateSlots();
            return;
        }

        /* state/accel/speed update, throttled by nextTickTime */
        if (HG.clock - nextTickTime >= 0) {
            // Scheduling from the current clock allows at most one drive step per call, at least
            // 100 ms apart.
            nextTickTime = HG.clock + 100;
            // Lets a pointer-chosen direction finish a turn that requestTurn only started, for
            // example the second quarter of a reversal.
            if (pendingAction != 6 && pendingAction != kind) {
                turnTo(pendingAction);
            }

            // From rest in state 2, accel goes 2, 3, 3 and speed 2, 5, 8, ... up to 18. After a
            // release, state 1 holds speed for 500 ms and then state 3 brakes: from 18, accel -1,
            // -2, -3 gives 17, 15, 12, 9, 6, 3, 0, and the next step returns to state 0.
            switch (state) {
            case 0:
                accel = 0;
                break;
            case 1:
                if (HG.clock - lastStateTime > 500) {
                    state = 3;
                }
                if (accel >= 0) accel = 0;
                break;
            case 2:
                if (accel <= 0) accel = 2;
                else accel++;
                lastStateTime = HG.clock;
                break;
            case 3:
                accel--;
                if (speed <= 0) state = 0;
                break;
            default:
                break;
            }

            if (accel > maxAccel) accel = maxAccel;
            else if (accel < minAccel) accel = minAccel;
            speed += accel;
            if (speed < 0) speed = 0;
            else if (speed > maxSpeed) speed = maxSpeed;
        }

        /* fullness decay */
        if (fullness > 0 && HG.clock > effectTime) {
            // Feed pushes effectTime 1000 ms ahead, so decay pauses for a second after each feed.
            fullness--;
            effectTime += 100;
        }

        /* hunger level timer */
        switch (getHungerLevel()) {
        // The higher the hunger level, the more often lastIdleTime is refreshed: every 1500, 1000
        // or 500 ms; level 0 leaves it.
        case 1:
            if (HG.clock - lastIdleTime > 1500) {
                lastIdleTime = HG.clock;
            }
            break;
        case 2:
            if (HG.clock - lastIdleTime > 1000) {
                lastIdleTime = HG.clock;
            }
            break;
        case 3:
            if (HG.clock - lastIdleTime > 500) {
                lastIdleTime = HG.clock;
            }
            break;
        default:
            break;
        }

        /* movement, cell clearing and collisions */
        if (speed != 0) {
            // The step equals speed, so at the default maxSpeed the pet moves at most 18 units per
            // call.
            int step = speed * 100 / 100;
            int[] coverage = leadingCellOffsets[dirIndex];
            int newX = x + step * dirVectors[dirIndex][0];
            int newY = y + step * dirVectors[dirIndex][1];
            int[] dir = dirVectors[dirIndex];
            int blocked = 0;
            // Probes 32 (horizontal) or 28 (vertical) units past the leading edge. The left or top
            // edge is reached by subtracting width or height, because x and y sit at the opposite
            // edge.
            int probeX = x + 32 * dir[0];
            int probeY = y + 28 * dir[1];
            if (dir[0] == -1) {
                probeX -= width;
            }
            if (dir[1] == -1) {
                probeY -= height;
            }
            if (isBlocked(probeX, probeY)) {
                blocked = 4;
            }
            // Only the span across the direction of travel is nonzero, so the three probes lie at
            // the near end (bit 4), the middle (bit 2) and the far end (bit 1) of the leading
            // edge.
            int spanX = width * Math.abs(dir[1]);
            int spanY = height * Math.abs(dir[0]);
            if (isBlocked(probeX - spanX / 2, probeY - spanY / 2)) {
                blocked |= 2;
            }
            if (isBlocked(probeX - spanX, probeY - spanY)) {
                blocked |= 1;
            }
            /* slide sideways when only one edge is blocked */
            if (blocked == 1) {
                // With one end blocked, the pet is nudged toward the open end by 8 across a
                // vertical move or 7 across a horizontal one. For example, moving with dirIndex 0
                // and only bit 1 set adds 8 to newX.
                newX += (Math.abs(dirVectors[dirIndex][1]) << 6) / 8;
                newY += Math.abs(dirVectors[dirIndex][0]) * 56 / 8;
            } else if (blocked == 4) {
                newX -= (Math.abs(dirVectors[dirIndex][1]) << 6) / 8;
                newY -= Math.abs(dirVectors[dirIndex][0]) * 56 / 8;
            }
            TileMap map = HG.tileMap;
            int idx;
            // If the map rejects the move, the pet brakes hard. A one-end block retries with a
            // sidestep of 16 or 14 from the old position and no forward step; any other block
            // stops it dead.
            if ((idx = map.moveObject(this, newX, newY)) == -1) {
                accel = minAccel;
                if (blocked == 1) {
                    newX = x + (Math.abs(dirVectors[dirIndex][1]) << 6) / 4;
                    newY = y + Math.abs(dirVectors[dirIndex][0]) * 56 / 4;
                } else if (blocked == 4) {
                    newX = x - (Math.abs(dirVectors[dirIndex][1]) << 6) / 4;
                    newY = y - Math.abs(dirVectors[dirIndex][0]) * 56 / 4;
                }
                if (blocked != 1 && blocked != 4) {
                    speed = 0;
                } else {
                    idx = map.moveObject(this, newX, newY);
                }
            }
            if (idx != -1) {
                super.tile = idx;
                super.x = newX;
                super.y = newY;
            }

            // Uses the updated position, so the cells marked are those at the new leading edge.
            int foodBefore = food;
            int newMask = 0;
            for (int n = 0; n < coverage.length / 2; n++) {
                int cellX = x + coverage[n << 1] + 16;
                int cellY = y + coverage[(n << 1) + 1] + 16;
                short bit = TileMap.edgeMask(cellX, cellY);
                int cell = map.cellIndex(cellX, cellY);
                // An edge bit not yet set in the cell gains one food and sets bit n of newMask for
                // the alert bubbles.
                int wasCleared = map.cells[cell] & bit;
                map.cells[cell] |= bit;
                int gained = wasCleared == 0 ? 1 : 0;
                food += gained;
                if (gained > 0) {
                    newMask += 1 << n;
                }
            }
            if (newMask != 0) {
                lastAlertTime = HG.clock;
                alertMask = newMask;
            }
            HG.scoreBoard.addDistance(food - foodBefore);

            // The collision pass always tests HG.pet, which need not be this instance.
            PetSprite player = HG.pet;
            int left = player.x - player.width;
            int top = player.y - player.height;
            int hitMask = 0;
            // The scan starts at the insertion index for the player's top-left corner and
            // considers only idle objects or Layers.
            int objIdx = map.findInsertIndex(left, top, 0);
            while (objIdx < map.objects.size()) {
                Actor obj = (Actor) map.objects.elementAt(objIdx);
                if (obj.isIdle() || obj instanceof Layer) {
                    // The scan ends at the first considered object lying more than one player
                    // height below the player's y.
                    if (obj.y - player.height > player.y) {
                        break;
                    }
                    if (obj.collidesWith(player)) {
                        if (obj instanceof Creature) {
                            // Compares centres: within a third of the size counts as the middle (2
                            // or 0x10). Otherwise the object is on the low side (1 or 8) or the
                            // high side (4 or 0x20).
                            int px = player.x - player.width / 2;
                            int py = player.y - player.height / 2;
                            int ox = obj.x - obj.width / 2;
                            int oy = obj.y - obj.height / 2;
                            /* horizontal side bits 1/2/4, vertical side bits 8/0x10/0x20 */
                            int side;
                            if (Math.abs(ox - px) < player.width / 3) {
                                side = 2;
                            } else if (ox < px) {
                                side = 1;
                            } else {
                                side = 4;
                            }
                            if (Math.abs(oy - py) < player.height / 3) {
                                side |= 0x10;
                            } else if (oy < py) {
                                side |= 8;
                            } else {
                                side |= 0x20;
                            }
                            hitMask |= side;
                        }
                        // Every colliding considered object attacks the player, not only
                        // creatures; only creatures add side bits.
                        obj.attack(player);
                    }
                }
                objIdx++;
            }
            // A fresh hit replaces the shown sides, and the bubbles fade 600 ms after the last
            // hit.
            if (hitMask != 0) {
                lastBubbleTime = HG.clock;
                shownMask = hitMask;
            } else if (HG.clock - lastBubbleTime > 600) {
                shownMask = 0;
            }
        }

        /* camera follow */
        int dirH, dirV;
        // Look-ahead target per facing, scaled by speed: for kind 4 at speed 18, vx = 48*18*20/100
        // = 172.
        dirH = 0;
        dirV = 0;
        switch (kind) {
        case 2:
            dirV = -42;
            break;
        case 3:
            dirH = -48;
            break;
        case 4:
            dirH = 48;
            break;
        case 5:
            dirV = 42;
            break;
        default:
            break;
        }
        vx = dirH * speed * 20 / 100;
        vy = dirV * speed * 20 / 100;
        // Each call moves velX 20% of the way toward vx, so from 0 it first becomes 34 when vx is
        // 172.
        velX = (velX * 80 + vx * 20) / 100;
        velY = (velY * 80 + vy * 20) / 100;
        // The look-ahead is limited to a quarter of the screen (screen/4 px, that is screen/4*8/6
        // in world units), keeping the sign.
        if (Math.abs(velX) > (Sprites.screenWidth / 4 << 3) / 6) {
            velX = ((velX < 0 ? -Sprites.screenWidth : Sprites.screenWidth) / 4 << 3) / 6;
        }
        if (Math.abs(velY) > (Sprites.screenHeight / 4 << 3) / 6) {
            velY = ((velY < 0 ? -Sprites.screenHeight : Sprites.screenHeight) / 4 << 3) / 6;
        }
        vx = (x - width / 2) + velX;
        vy = (y - height / 2) + velY;
        // Moves the draw position 40% of the way toward the centre plus look-ahead on each call,
        // which smooths both movement and turns.
        drawX = (drawX * 60 + vx * 40) / 100;
        drawY = (drawY * 60 + vy * 40) / 100;

        updateBehaviour();
        updateSlots();

        // The check reruns on the first moving call after the interval, so a stationary pet
        // triggers nothing but does not lose the pending trigger.
        if (HG.clock > nextEffectTime) {
            if (speed > 0) {
                TargetPicker.consider(this, 11);
                nextEffectTime = HG.clock + 2500;
            }
        }
    }

    /**
     * Modes 1 and 2 stop the pet on the spot; any other value is turned into mode 0 and resets the
     * drive state to idle.
     */
    public final void changeMode(int newMode) {
        mode = newMode;
        modeStartTime = HG.clock;
        switch (mode) {
        case 1:
        case 2:
            accel = 0;
            speed = 0;
            break;
        default:
            mode = 0;
            state = 0;
            break;
        }
    }

    public final void draw(Graphics g, int x, int y) {
        int frameId;
        short animFrame;

        // Mode 1 draws a fixed frame 91 plus, for its first second, frames 0-6 of sprite 157
        // (elapsed*7/1000); mode 2 draws nothing.
        if (mode != 0) {
            switch (mode) {
            case 1:
            {
                int elapsed = HG.clock - modeStartTime;
                int cx = x - width / 2 * 6 / 8;
                int cy = y - height / 2 * 6 / 8;
                Sprites.drawFrame(g, cx, cy, 91, 0, 3);
                if (elapsed < 1000) {
                    Sprites.drawFrame(g, cx, cy, 157, elapsed * 7 / 1000, 3);
                }
                break;
            }
            default: break;
            }
            return;
        }

        // Picks the body sprite by facing, shifted by 4; the walk frame cycles 0, 1, 2 every 100
        // ms only while speed is positive.
        frameId = 94;
        int px = x;
        int py = y;
        switch (kind) {
        case 2: px += 4; py += 4; frameId = 92; break;
        case 3: px += 4; py += 4; frameId = 95; break;
        case 4: px += 4; py += 4; frameId = 94; break;
        case 5: px += 4; py += 4; frameId = 93; break;
        default: break;
        }
        animFrame = 0;
        if (speed > 0) {
            animFrame = Sprites.frame((HG.clock / 100) % 3, 0);
        }
        Sprites.drawFrame(g, px, py, frameId, animFrame);
        // Bits 1/2/4 are the horizontal sides, used while facing 2 or 5, and bits 8/0x10/0x20 the
        // vertical sides, used while facing 3 or 4. So bubble i matches the leading point i on the
        // side that was hit.
        int mask = 1;
        if (kind == 4 || kind == 3) mask = 8;
        if (HG.clock - lastBubbleTime < 600) {
            int m = mask;
            for (int i = 0; i < 3; i++) {
                if ((shownMask & m) != 0) {
                    Sprites.drawFrame(g, px + spriteOffsets[dirIndex << 1][i], py + spriteOffsets[(dirIndex << 1) + 1][i], 101, (HG.clock - lastBubbleTime) / 100 % 6, 40);
                }
                m <<= 1;
            }
        }

        if (HG.clock - lastAlertTime < 500) {
            // Alert sprites appear for 300 ms after an edge is marked, and only at points not
            // already showing a hit bubble.
            if (HG.clock - lastAlertTime < 300) {
                int alertSpriteId = 99;
                int af;
                af = (HG.clock / 200) % 3;
                animFrame = 0;
                switch (kind) {
                case 2:
                case 5:
                    alertSpriteId = 100;
                    animFrame = Sprites.frame(0, af);
                    break;
                case 3:
                case 4:
                    alertSpriteId = 99;
                    animFrame = Sprites.frame(af, 0);
                    break;
                default: break;
                }
                int m = mask;
                for (int i = 0; i < 3; i++) {
                    if ((shownMask & m) == 0 && (alertMask & (1 << i)) != 0) {
                        Sprites.drawFrame(g, px + spriteOffsets[dirIndex << 1][i], py + spriteOffsets[(dirIndex << 1) + 1][i], alertSpriteId, animFrame, 40);
                    }
                    m <<= 1;
                }
            }
        }

        if (mode != 0) return;

        // The preset's icon base is offset by facing: 2 +0, 4 +1, 5 +2, 3 +3.
        int iconFrame = iconBase;
        switch (kind) {
        case 3: iconFrame += 3; break;
        case 4: iconFrame += 1; break;
        case 5: iconFrame += 2; break;
        default: break;
        }
        animFrame = Sprites.frame(0, 0);
        if (lastSoundTime != -1) {
            int dt = HG.clock - lastSoundTime;
            if (dt < 500) {
                // For 500 ms after an action, the icon frame counts 2, 1, 0: dt 0 gives 2, dt 200
                // gives 1 and dt 400 gives 0.
                animFrame = Sprites.frame(2 - dt * 3 / 500, 0);
            }
        }
        Sprites.drawFrame(g, x + 4 + iconOffsets[dirIndex << 1], y + 4 + iconOffsets[(dirIndex << 1) + 1], iconFrame, animFrame, 40);
    }

    /**
     * Draws the sparkle frames at newly marked points and, for a well-fed pet, the fullness effect
     * on a layer separate from draw.
     */
    public final void paint(Graphics g, int x, int y) {
        if (mode != 0) return;

        switch (kind) {
        case 2: x += 4; y += 4; break;
        case 3: x += 4; y += 4; break;
        case 4: x += 4; y += 4; break;
        case 5: x += 4; y += 4; break;
        default: break;
        }

        if (HG.clock - lastAlertTime < 300) {
            for (int i = 0; i < 3; i++) {
                if ((alertMask & (1 << i)) != 0) {
                    // Each point starts two frames apart, so the three sparkles are out of step.
                    Sprites.drawFrame(g, x + spriteOffsets[dirIndex << 1][i], y + spriteOffsets[(dirIndex << 1) + 1][i], 98, Sprites.frame(((i << 1) + HG.clock / 200) % 6, 0), 40);
                }
            }
        }

        // Feed sets effectTime 1000 ms ahead, so effectTime - clock > 600 holds only in the first
        // 400 ms after a feed that leaves fullness above half of maxFill.
        if (fullness > maxFill * 50 / 100 && effectTime - HG.clock > 600) {
            short af = Sprites.frame((HG.clock / 100) % 3, 0);
            Sprites.drawFrame(g, x - (HG.clock / 100) % 24, y - ((HG.clock / 100) - 10) % 21, 152, af, 40);
        }
    }

    /**
     * Draws the facing frame of sprite 96 at the overlay offset for the current dirIndex.
     */
    public final void drawOverlay(Graphics g, int x, int y) {
        if (mode != 0) return;
        int frameId = facingFrames[dirIndex];
        Sprites.drawFrame(g, x + 4 + overlayOffsets[dirIndex << 1], y + 4 + overlayOffsets[(dirIndex << 1) + 1], 96, frameId, 40);
    }

    /**
     * Rate-limited to once per 100 ms. A turn onto the other axis first snaps the coordinate along
     * the old axis to the grid, then sets the facing and keeps 70% of the speed.
     */
    private final void turnTo(int newDir) {
        int colOffset;
        int rowOffset;

        if (HG.clock - lastMoveCheck < 100) return;
        lastMoveCheck = HG.clock;
        colOffset = 0;
        rowOffset = 0;

        int candX = this.x;
        int candY = this.y;
        switch (kind) {
        case 2:
        case 5:
            if (newDir == 2 || newDir == 5) break;
            // Snaps y to 28k - 1, choosing the nearer side: y = 100 gives rowOffset 17 > 14, so
            // candY = 111; y = 90 gives rowOffset 7, so candY = 83. The same happens for x with
            // 32.
            rowOffset = (this.y % 28) + 1;
            if (rowOffset > 14) candY += 28 - rowOffset;
            else candY -= rowOffset;
            break;
        case 3:
        case 4:
            if (newDir == 3 || newDir == 4) break;
            colOffset = (this.x % 32) + 1;
            if (colOffset > 16) candX += 32 - colOffset;
            else candX -= colOffset;
            break;
        default: break;
        }

        if (colOffset != 0 || rowOffset != 0) {
            int idx = HG.tileMap.moveObject(this, candX, candY);
            // If the nearer grid line is blocked, the other neighbouring grid line is tried once;
            // if both fail, the position stays put but the turn still happens.
            if (idx == -1) {
                if (colOffset != 0) {
                    if (colOffset > 16) candX = this.x - colOffset;
                    else candX = this.x + 32 - colOffset;
                }
                if (rowOffset != 0) {
                    if (rowOffset > 14) candY = this.y - rowOffset;
                    else candY = this.y + 28 - rowOffset;
                }
                idx = HG.tileMap.moveObject(this, candX, candY);
            }
            if (idx != -1) {
                super.tile = idx;
                super.x = candX;
                super.y = candY;
            }
        }

        kind = newDir;
        switch (kind) {
        case 2: dirIndex = 0; break;
        case 3: dirIndex = 3; break;
        case 4: dirIndex = 1; break;
        case 5: dirIndex = 2; break;
        default: break;
        }
        speed = speed * 70 / 100;
    }

    /**
     * Pressing the current direction accelerates. A reversal turns only a quarter, to a
     * perpendicular direction without adding accel, and a later call must finish it; any other
     * turn also sets accel to 2.
     */
    private void requestTurn(int dir) {
        if (kind == dir) {
            state = 2;
            // Moves lastMoveCheck up to now at least, which blocks turnTo for the next 100 ms.
            lastMoveCheck = Math.max(lastMoveCheck, HG.clock + 100 - 100);
            return;
        }

        boolean reversing = false;
        switch (kind) {
        case 2: reversing = dir == 5; break;
        case 3: reversing = dir == 4; break;
        case 4: reversing = dir == 3; break;
        case 5: reversing = dir == 2; break;
        default: break;
        }
        if (reversing) {
            int via = 2;
            switch (dir) {
            case 2: via = 3; break;
            case 3: via = 5; break;
            case 4: via = 2; break;
            case 5: via = 4; break;
            default: break;
            }
            turnTo(via);
            return;
        }
        turnTo(dir);
        accel = 2;
    }

    /**
     * Runs when slot i arrives. It passes the action type to the occupant, remembers a MenuPanel
     * occupant as feeder and skips the area effect for DrawableActor occupants.
     */
    private void applySlot(int i) {
        Actor picked;

        picked = occupants[i];
        if (picked != null) {
            picked.setState(slots[i][8]);
            if (occupants[i] instanceof MenuPanel) {
                feeder = (MenuPanel) occupants[i];
            }
            if (occupants[i] instanceof DrawableActor) {
                return;
            }
        }

        // Strength s hits idle objects whose centre lies within the radius of the slot point.
        // Inside half the radius they get s, and in the outer ring they get s/2 when s is at least
        // 2. For example, with s = 3 and radius 32, distance 10 gives 3 and distance 20 gives 1.
        if (slots[i][18] > 0) {
            int radius = seekRadius / 2;
            if (slots[i][18] > 1) radius = seekRadius;
            int strength = slots[i][18];
            TileMap tm = HG.tileMap;
            int slotX = slots[i][2];
            int slotY = slots[i][3];
            int startIdx = tm.findInsertIndex(slotX - radius, slotY - radius, 0);
            int maxX = slotX + radius + HG.pet.width / 2;
            int maxY = slotY + radius + HG.pet.height / 2;
            int minX = slotX - radius;
            int rr = radius * radius;
            for (int idx = startIdx; idx < tm.objects.size(); idx++) {
                Actor obj = (Actor) tm.objects.elementAt(idx);
                // The scan stops at the first object below maxY and skips objects left of minX;
                // the bounds on the right and bottom are widened by half the pet's size.
                if (obj.y > maxY) break;
                if (obj.x < minX) continue;
                if (obj.x <= maxX && obj.isIdle()) {
                    int dx = slotX - (obj.x - obj.width / 2);
                    int dy = slotY - (obj.y - obj.height / 2);
                    int dist2 = dx * dx + dy * dy;
                    if (rr >= dist2) {
                        if (dist2 < rr / 4) {
                            obj.setTarget(strength);
                            obj.setState(strength);
                        } else if (strength >= 2) {
                            obj.setTarget(strength / 2);
                            obj.setState(strength / 2);
                        }
                    }
                }
            }
        }

        if (slots[i][9] == 2) {
            TargetPicker.consider(this, 22);
        }
    }

    /**
     * Moves each travelling slot along its path and applies it on arrival. It only moves phase 1
     * to phase 2; freeing the slot is left to renderSlots.
     */
    private void updateSlots() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][10] == 0) continue;

            slots[i][16] = slots[i][2];
            slots[i][17] = slots[i][3];
            // While the occupant is idle, the target follows its centre, so a slot chases a moving
            // object.
            if (occupants[i] != null && occupants[i].isIdle()) {
                slots[i][4] = occupants[i].x - occupants[i].width / 2;
                slots[i][5] = occupants[i].y - occupants[i].height / 2;
            }

            if (slots[i][9] != -1) {
                int dt = HG.clock - slots[i][11];
                // A duration of -1 (no travel-time scale) or 0 makes this true at once, so such
                // slots apply on their first update; the interpolation below only runs with a
                // positive duration.
                if (dt >= slots[i][12]) {
                    if (slots[i][10] == 1) {
                        applySlot(i);
                        slots[i][10] = (slots[i][9] == 3 || slots[i][9] == 2) ? 2 : 2;
                    }
                } else {
                    int tx = slots[i][4] + slots[i][6];
                    int ty = slots[i][5] + slots[i][7];
                    // Linear travel: start 0, target 100, duration 200 ms and dt 50 put the point
                    // at 25.
                    slots[i][2] = (tx - slots[i][0]) * dt / slots[i][12] + slots[i][0];
                    slots[i][3] = (ty - slots[i][1]) * dt / slots[i][12] + slots[i][1];
                }
            } else {
                // Slots whose behaviour is -1 follow a curve. Each step combines the start, the
                // remaining gap to the target and the values in [14]/[15], whose weight fades as
                // dt nears the duration, and then sets the heading from the step's delta.
                int dt = HG.clock - slots[i][11];
                if (dt >= slots[i][12]) {
                    if (slots[i][10] == 1) {
                        applySlot(i);
                        slots[i][10] = 2;
                    }
                    return;
                } else {
                    int tx = slots[i][4] - slots[i][2];
                    int ty = slots[i][5] + slots[i][7] - slots[i][3];
                    int ax = slots[i][0] + ((tx * dt / slots[i][12]) + slots[i][14] * (slots[i][12] - dt) / slots[i][12]) * dt / slots[i][12];
                    int ay = slots[i][1] + ((ty * dt / slots[i][12]) + slots[i][15] * (slots[i][12] - dt) / slots[i][12]) * dt / slots[i][12];
                    int dx = ax - slots[i][2];
                    int dy = ay - slots[i][3];
                    slots[i][2] = ax;
                    slots[i][3] = ay;
                    slots[i][13] = -1;
                    // Mostly horizontal steps give 2 or 6 and mostly vertical ones 0 or 4;
                    // anything in between gives a diagonal 1, 3, 5 or 7.
                    if (Math.abs(dy) < Math.abs(dx) / 2) {
                        slots[i][13] = dx < 0 ? 6 : 2;
                    } else if (Math.abs(dy) / 2 > Math.abs(dx)) {
                        slots[i][13] = dy < 0 ? 0 : 4;
                    } else {
                        if (dy < 0) {
                            slots[i][13] = dx < 0 ? 7 : 1;
                        } else {
                            slots[i][13] = dx < 0 ? 5 : 3;
                        }
                    }
                }
            }
        }
    }

    /**
     * Preset fields, by index: 0 action, 1 strength, 2 range, 3 uses per round, 4 delay, 5 wait, 6
     * chance %, 7 lifetime (0 or less means none), 8 travel time scale, 9 icon.
     */
    private void applyPreset(int id) {
        int[] p = Layer.getConfig(id);
        actionType = p[0];
        actionArg = p[1];
        spawnRange = p[2];
        cooldownBase = p[3];
        cooldown = cooldownBase;
        actionDelay = p[4];
        waitDuration = p[5];
        iconBase = p[9];
        chance = p[6];
        travelTimeScale = p[8];
        // A positive lifetime makes updateBehaviour fall back to preset 0 once it has passed.
        if (p[7] > 0) expireTime = HG.clock + p[7];
        else expireTime = -1;
        // Switching presets also cancels any pending request and lets the next request act at
        // once.
        behaviour = id;
        waiting = false;
        nextActionTime = HG.clock;
    }

    /**
     * Loads the preset numbered by the item's kind, consumes the item and reports event 18 to
     * TargetPicker.
     */
    public final void onItemUsed(Layer item) {
        applyPreset(item.kind);
        item.consume();
        TargetPicker.consider(this, 18);
    }

    /**
     * Runs one step of the action burst. With a request waiting, it acts every actionDelay ms
     * until cooldown reaches 0; then it rests for waitDuration ms and clears the request.
     */
    private void updateBehaviour() {
        int spawnKind;
        int checkX;
        int checkY;

        if (expireTime > 0 && HG.clock > expireTime) {
            applyPreset(0);
        }

        if (!waiting) return;

        // A request made during the rest after a burst is dropped; one made mid-burst stays until
        // the next action is due.
        if (HG.clock < nextActionTime) {
            if (nextActionTime - HG.clock <= 0) return;
            if (cooldown != cooldownBase) return;
            waiting = false;
            return;
        }

        if (cooldown <= 0) {
            cooldown = cooldownBase;
            nextActionTime = HG.clock + waitDuration;
            waiting = false;
            return;
        }

        spawnKind = -1;
        // Only the first action of a burst reports a behaviour-specific event; behaviour 2 reports
        // none.
        if (cooldown == cooldownBase) {
            switch (behaviour) {
            case 1: spawnKind = 21; break;
            case 2: break;
            case 3: spawnKind = 20; break;
            case 4: spawnKind = 23; break;
            default: spawnKind = 24; break;
            }
        }

        checkX = x - width / 2;
        checkY = y - height / 2;
        TileMap map = HG.tileMap;
        map.scanRequested = true;
        Actor obj;
        // Looks for the first object up to spawnRange away along the facing axis, starting from
        // the centre.
        switch (kind) {
        case 2: obj = map.objectAtY(checkX, checkY, spawnRange); break;
        case 3: obj = map.objectAtX(checkX, checkY, spawnRange); break;
        case 4: obj = map.objectAtX(checkX, checkY, -spawnRange); break;
        case 5: obj = map.objectAtY(checkX, checkY, -spawnRange); break;
        default: obj = null; break;
        }

        if (spawnKind != -1) {
            // The event fires when nothing is ahead or the object ahead is a Creature or an Enemy.
            if (obj == null || (obj instanceof Creature) || (obj instanceof Enemy)) {
                TargetPicker.consider(this, spawnKind);
            }
        }

        if (HG.clock - lastSoundTime >= 500) {
            lastSoundTime = HG.clock;
        }

        // Each action schedules the next, uses up one charge and shows the arrow for 500 ms at a
        // random offset across the pet's width.
        nextActionTime = HG.clock + actionDelay;
        cooldown--;
        arrowOffset = Sprites.random(width);
        arrowEndTime = HG.clock + 500;
        target = obj;

        // With chance percent odds and an object ahead, the action targets that object through the
        // first free slot. If all eight are busy, no slot is filled, but the object still gets
        // setTarget.
        if (Sprites.random(100) < chance && obj != null) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i][10] == 0) {
                    assignSlot(i, obj);
                    break;
                }
            }
            targetX = obj.x - obj.width / 2;
            targetY = obj.y - obj.height / 2;
            obj.setTarget(actionType);
            return;
        }

        /* no target taken: drop at a random point ahead */
        int offX;
        int offY;
        // Otherwise the drop point lies opposite to dirVectors[dirIndex] from the centre, between
        // half and all of spawnRange past the edge, with a sideways term drawn from
        // Sprites.random.
        if (dirVectors[dirIndex][0] != 0) {
            offX = -dirVectors[dirIndex][0] * Sprites.random(spawnRange / 2, spawnRange);
            offY = Sprites.random(-offX / 2, offX / 2);
        } else {
            offY = -dirVectors[dirIndex][1] * Sprites.random(spawnRange / 2, spawnRange);
            offX = Sprites.random(-offY / 2, offY / 2);
        }
        targetX = x - width / 2 - width / 2 * dirVectors[dirIndex][0] + offX;
        targetY = y - height / 2 - height / 2 * dirVectors[dirIndex][1] + offY;
        // The point is used only if a slot is free; otherwise the action leaves nothing behind.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][10] == 0) {
                assignPlainSlot(i, targetX, targetY);
                return;
            }
        }
    }

    /**
     * Fills slot idx to fly from the pet's drop point to obj, then marks it travelling.
     */
    private void assignSlot(int idx, Actor obj) {
        slots[idx][11] = HG.clock;
        occupants[idx] = obj;
        // Behaviour 3 launches from dropOffsetsB, every other behaviour from dropOffsetsA.
        slots[idx][0] = this.x + ((behaviour == 3) ? dropOffsetsB[dirIndex << 1] : dropOffsetsA[dirIndex << 1]);
        slots[idx][1] = this.y + ((behaviour == 3) ? dropOffsetsB[(dirIndex << 1) + 1] : dropOffsetsA[(dirIndex << 1) + 1]);
        slots[idx][2] = slots[idx][0];
        slots[idx][3] = slots[idx][1];
        slots[idx][4] = obj.x - obj.width / 2;
        slots[idx][5] = obj.y - obj.height / 2;
        // Aims 0-9 units off vertically, 84 more for a DrawableActor, and up to 3/8 of the
        // object's width sideways.
        slots[idx][7] = -Sprites.random(10);
        if (obj instanceof DrawableActor) {
            slots[idx][7] -= 84;
        }
        slots[idx][6] = Sprites.random(-obj.width / 2, obj.width / 2) * 6 / 8;
        if (travelTimeScale > 0) {
            int dx = slots[idx][4] - slots[idx][0];
            int dy = slots[idx][5] - slots[idx][1];
            int d = Sprites.distance(dx * dx + dy * dy);
            // The duration scales with distance; travelTimeScale is measured in 256ths per unit.
            // For example, travelTimeScale 512 with a distance of 100 gives 200.
            slots[idx][12] = (travelTimeScale * d) / 256;
        } else {
            slots[idx][12] = -1;
        }
        slots[idx][8] = actionType;
        slots[idx][18] = actionArg;
        slots[idx][9] = behaviour;
        slots[idx][13] = 0;
        // Behaviour 2 stores curve values that scale with the gap along the facing axis. Its
        // heading comes from the start-to-target delta, by the same rules as in updateSlots.
        if (behaviour == 2) {
            slots[idx][14] = -64 * dirVectors[dirIndex][0] * (slots[idx][4] - slots[idx][2]);
            slots[idx][15] = -64 * dirVectors[dirIndex][1] * (slots[idx][5] - slots[idx][3]);
            int dx = slots[idx][4] - slots[idx][0];
            int dy = slots[idx][5] - slots[idx][1];
            slots[idx][13] = -1;
            if (Math.abs(dy) < Math.abs(dx) / 2) {
                slots[idx][13] = dx < 0 ? 6 : 2;
            } else if (Math.abs(dy) / 2 > Math.abs(dx)) {
                slots[idx][13] = dy < 0 ? 0 : 4;
            } else if (dy < 0) {
                slots[idx][13] = dx < 0 ? 7 : 1;
            } else {
                slots[idx][13] = (dx < 0) ? 5 : 3;
            }
        }
        slots[idx][10] = 1;
    }

    /**
     * Same as assignSlot, but aimed at a fixed point with no occupant and no offsets, so applySlot
     * does only the area effect there.
     */
    private void assignPlainSlot(int idx, int slotX, int slotY) {
        slots[idx][11] = HG.clock;
        occupants[idx] = null;
        slots[idx][0] = this.x + ((behaviour == 3) ? dropOffsetsB[dirIndex << 1] : dropOffsetsA[dirIndex << 1]);
        slots[idx][1] = this.y + ((behaviour == 3) ? dropOffsetsB[(dirIndex << 1) + 1] : dropOffsetsA[(dirIndex << 1) + 1]);
        slots[idx][2] = slots[idx][0];
        slots[idx][3] = slots[idx][1];
        slots[idx][4] = slotX;
        slots[idx][5] = slotY;
        slots[idx][7] = 0;
        slots[idx][6] = 0;
        if (travelTimeScale > 0) {
            int dx = slots[idx][4] - slots[idx][0];
            int dy = slots[idx][5] - slots[idx][1];
            int d = Sprites.distance(dx * dx + dy * dy);
            slots[idx][12] = (travelTimeScale * d) / 256;
        } else {
            slots[idx][12] = -1;
        }
        slots[idx][8] = actionType;
        slots[idx][18] = actionArg;
        slots[idx][9] = behaviour;
        slots[idx][13] = 0;
        if (behaviour == 2) {
            slots[idx][14] = -64 * dirVectors[dirIndex][0] * (slots[idx][4] - slots[idx][2]);
            slots[idx][15] = -64 * dirVectors[dirIndex][1] * (slots[idx][5] - slots[idx][3]);
            int dx = slots[idx][4] - slots[idx][0];
            int dy = slots[idx][5] - slots[idx][1];
            slots[idx][13] = -1;
            if (Math.abs(dy) < Math.abs(dx) / 2) {
                slots[idx][13] = dx < 0 ? 6 : 2;
            } else if (Math.abs(dy) / 2 > Math.abs(dx)) {
                slots[idx][13] = dy < 0 ? 0 : 4;
            } else if (dy < 0) {
                slots[idx][13] = dx < 0 ? 7 : 1;
            } else {
                slots[idx][13] = (dx < 0) ? 5 : 3;
            }
        }
        slots[idx][10] = 1;
    }

    public final int getKind() { return 0; }

    /**
     * Direction keys 2-5 steer and clear any pointer direction, and key 6 requests an action. Keys
     * it acts on return 3, all others 0.
     */
    public final int onKeyPressed(int key) {
        switch (key) {
        case 2:
        case 3:
        case 4:
        case 5:
            requestTurn(key);
            pendingAction = 6;
            return 3;
        case 6:
            waiting = true;
            return 3;
        default: return 0;
        }
    }

    /**
     * Releasing a direction key starts the coast that turns into braking after 500 ms.
     */
    public final int onKeyReleased(int key) {
        switch (key) {
        case 2:
        case 3:
        case 4:
        case 5:
            state = 1;
            return 3;
        default: return 0;
        }
    }

    /**
     * Maps a screen point to a direction code from the pet's centre in world coordinates.
     */
    private int directionTo(int x, int y) {
        Camera cam = HG.getCamera();
        int dx = cam.fromScreenX(x) - (this.x - width / 2);
        int dy = cam.fromScreenY(y) - (this.y - height / 2);
        // Points whose squared distance from the centre is below 14112 count as a tap on the pet
        // itself (code 6).
        if (dx * dx + dy * dy < 14112) return 6;
        // The axis of current travel is weighted by 5/4, so a facing of 4 with dx 100 and dy 110
        // gives 125 against 110 and stays on 4.
        if (kind != 2 && kind != 5) {
            dx = dx * 5 / 4;
        } else {
            dy = dy * 5 / 4;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0 ? 3 : 4;
        } else {
            return dy < 0 ? 2 : 5;
        }
    }

    /**
     * A press on the pet requests an action; a press elsewhere changes nothing until release or
     * drag.
     */
    public final int onPointerPressed(int x, int y) {
        int dir = directionTo(x, y);
        if (dir == 6) waiting = true;
        return 3;
    }

    /**
     * A release away from the pet both accelerates and turns toward that point, and leaves
     * pendingAction set so the drive step can finish a reversal.
     */
    public final int onPointerReleased(int x, int y) {
        int dir = directionTo(x, y);
        pendingAction = dir;
        if (dir != 6) {
            state = 2;
            requestTurn(dir);
        }
        return 3;
    }

    /**
     * Dragging steers toward the pointer; dragging back onto the pet turns acceleration into a
     * coast.
     */
    public final int onPointerDragged(int x, int y) {
        int dir = directionTo(x, y);
        pendingAction = dir;
        if (dir != 6) {
            requestTurn(dir);
        } else if (state == 2) {
            state = 1;
        }
        return 3;
    }

    /**
     * Plain pointer movement turns acceleration into a coast and drops the pointer direction.
     */
    public final int onPointerMoved(int x, int y) {
        if (state == 2) state = 1;
        pendingAction = 6;
        return 3;
    }

    /**
     * With maxFill 50, the thresholds are 6, 25 and 37: fullness 0-5 gives 0, 6-24 gives 1, 25-36
     * gives 2 and 37 or more gives 3.
     */
    public final int getHungerLevel() {
        if (fullness < maxFill / 8) return 0;
        if (fullness < maxFill / 2) return 1;
        if (fullness < maxFill * 3 / 4) return 2;
        return 3;
    }

    /**
     * Adds fullness and restarts the one-second pause before decay.
     */
    public final void feed(int amount) {
        fullness += amount;
        effectTime = HG.clock + 1000;
        if (fullness >= maxFill * 50 / 100) {
            // Once fullness is at least half of maxFill, it spends a hundredth of food, but at
            // least 1 while any remains: food 250 spends 2, food 40 spends 1.
            int eat = food / 100;
            if (eat == 0 && food > 0) eat = 1;
            if (eat > 0) {
                food -= eat;
                HG.tileMap.claimEffect(eat, tile, x - width / 2, y - height / 2);
            }
        }
        // Going above maxFill removes the pet through tick and then sets HG state 5.
        if (fullness > maxFill) {
            tick();
            HG.setState(5, 0);
        }
    }

    public final void attack(Actor target) {}

    public static final BoundsProvider create(int x, int y, int kindIn) {
        return new PetBounds(x, y, kindIn);
    }

    /**
     * Scans in this class that require isIdle, such as applySlot's area effect, never pick a
     * PetSprite.
     */
    public final boolean isIdle() {
        return false;
    }

    /**
     * The settings object replaces the shared values for every pet; maxSpeed is capped at 28.
     */
    public static void configure(GameSettings s) {
        viewRangeSq = s.viewRange * s.viewRange;
        maxSpeed = Math.min(28, s.maxSpeed);
        maxFill = s.maxFill;
    }

    /**
     * Brakes at once: it applies the full negative accel to speed now instead of waiting for the
     * next drive step, and puts the pet straight into state 3.
     */
    public final void retreat() {
        onKeyReleased(kind);
        state = 3;
        accel = minAccel;
        speed += accel;
    }

    /**
     * Draws every used slot and also advances finishing phases, one frame per call; this is where
     * slots are freed.
     */
    static void renderSlots(PetSprite pet, Graphics g, Camera cam) {
        for (int i = 0; i < pet.slots.length; i++) {
            if (pet.slots[i][10] == 0) continue;
            int sx = cam.toScreenX(pet.slots[i][2]);
            int sy = cam.toScreenY(pet.slots[i][3]);
            switch (pet.slots[i][9]) {
            case 0: case 1: case 4:
            {
                // Behaviours 0, 1 and 4 show a travelling slot as a 1-pixel black dot.
                if (pet.slots[i][10] == 1) {
                    g.setColor(0);
                    int sz;
                    sz = Math.min(1, 4);
                    g.fillRect(sx, sy, sz, sz);
                } else {
                    int animTile = -1;
                    // The finishing animation depends on the occupant's type and is kept on
                    // screen. Slots with no matching occupant are freed on the first finishing
                    // call.
                    if (pet.occupants[i] != null) {
                        if (pet.occupants[i] instanceof Creature) animTile = 141;
                        else if (pet.occupants[i] instanceof Enemy) animTile = 142;
                        else if (pet.occupants[i] instanceof MenuPanel || pet.occupants[i] instanceof Runner) animTile = 140;
                    }
                    if (animTile != -1) {
                        int px, py;
                        px = Math.min(Math.max(sx + pet.slots[i][6], 0), Sprites.screenWidth);
                        py = Math.min(Math.max(sy + pet.slots[i][7], Sprites.spriteHeight(256)), Sprites.screenHeight - Sprites.spriteHeight(263));
                        Sprites.drawFrame(g, px, py, animTile, pet.slots[i][10] - 2, 3);
                        // The phase doubles as a frame counter: phase 2 shows frame 0, and the
                        // slot is freed once phase - 2 reaches Sprites.lookup(id, 2).
                        pet.slots[i][10]++;
                        if (pet.slots[i][10] - 2 >= Sprites.lookup(animTile, 2)) {
                            pet.slots[i][10] = 0;
                        }
                    } else {
                        pet.slots[i][10]++;
                        if (pet.slots[i][10] > 1) pet.slots[i][10] = 0;
                    }
                }
                break;
            }
            // Behaviour 2 draws frame 125 by heading while travelling and plays sprite 124 to
            // finish.
            case 2:
            {
                if (pet.slots[i][10] == 1) {
                    Sprites.drawFrame(g, sx, sy, 125, pet.slots[i][13]);
                } else {
                    Sprites.drawFrame(g, sx, sy, 124, pet.slots[i][10] - 2, 40);
                    pet.slots[i][10]++;
                    if (pet.slots[i][10] - 2 >= Sprites.lookup(124, 2)) {
                        pet.slots[i][10] = 0;
                    }
                }
                break;
            }
            // Behaviour 3 cycles sprite 126 every 100 ms from the slot's start while travelling
            // and plays sprite 127 to finish.
            case 3:
            {
                if (pet.slots[i][10] == 1) {
                    Sprites.drawFrame(g, sx, sy, 126, (HG.clock - pet.slots[i][11]) / 100 % 3, 3);
                } else {
                    Sprites.drawFrame(g, sx, sy, 127, pet.slots[i][10] - 2, 3);
                    pet.slots[i][10]++;
                    if (pet.slots[i][10] - 2 >= Sprites.lookup(127, 2)) {
                        pet.slots[i][10] = 0;
                    }
                }
                break;
            }
            default: break;
            }
        }
    }

    /**
     * arrowEndTime is set 500 ms ahead by each action in updateBehaviour.
     */
    static int getTargetTime(PetSprite pet) {
        return pet.arrowEndTime;
    }

    static int[][] getDirVectors() {
        return dirVectors;
    }

    static int getDir(PetSprite pet) {
        return pet.dirIndex;
    }

    static int getArrowOffset(PetSprite pet) {
        return pet.arrowOffset;
    }

    static int getBehaviour(PetSprite pet) {
        return pet.behaviour;
    }

    /**
     * Draws the preset face at the bottom-left corner. Above it, a bar is shown only while the pet
     * rests between bursts.
     */
    static void renderTimer(PetSprite pet, Graphics g, int faceId) {
        int baseY;
        int barWidth;
        int barHeight;
        int fillWidth;
        int barY;

        baseY = Sprites.screenHeight - Sprites.spriteHeight(261);
        if (pet.nextActionTime - HG.clock > 0 && pet.cooldown == pet.cooldownBase) {
            barWidth = Sprites.widthOf(faceId);
            // The fill grows as the rest runs out: with barWidth 30, waitDuration 2000 and 500 ms
            // left, it is 28 - 28*500/2000 = 21.
            fillWidth = barWidth - 2 - (barWidth - 2) * (pet.nextActionTime - HG.clock) / pet.waitDuration;
            barHeight = Math.max(4, Sprites.spriteHeight(faceId) / 4);
            barY = baseY - barHeight - 1 - Sprites.spriteHeight(faceId);
            g.setColor(Sprites.color(60));
            g.fillRect(0, barY, barWidth, barHeight);
            g.setColor(Sprites.color(61));
            g.fillRect(1, barY + 1, fillWidth, barHeight - 2);
        }
        // During the last 2500 ms of a preset's lifetime, the face blinks, hidden for each odd 200
        // ms period.
        if (pet.expireTime <= 0 || pet.expireTime - HG.clock >= 2500 || HG.clock / 200 % 2 != 1) {
            Sprites.drawFrame(g, 0, baseY, faceId, 0, 36);
        }
    }

    static {
        int[] unusedOffsets = {
            -7, -10, -20, -34, -7, -38, 0, -34
        };
        final int[] colors = {
            0 | Sprites.color(55), 0xAA000000 | Sprites.color(56),  0xBB000000 | Sprites.color(57),  0xBB000000 | Sprites.color(58),  0xCC000000 | Sprites.color(59)
        };
    }
}
