/*
 * A grid-placed enemy built from a config of (column, row) pairs, with cells 64 by 56 pixels, that
 * runs one of five GameState objects made once in the constructor. start is its per-tick entry: it
 * may force chase, then runs the state's update and then the animator's. Damage goes through
 * setState, and zero health scores the enemy and starts respawn via tick. paint, draw and
 * drawOverlay show either the walking sprites with a health bar or, after a grab, the grab
 * animation.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Enemy extends PathFollower {
    /**
     * Per-frame pixel offsets for 16 sprite indices. draw uses index 1 plus headingOffset, while
     * drawOverlay uses headingOffset itself.
     */
    public static final int[] frameOffsetX = new int[]{8, 8, 6, 6, 9, 9, 12, 12, 9, 9, 7, 7, 10, 10, 13, 13};
    public static final int[] frameOffsetY = new int[]{-1, -21, 0, -19, -4, -12, -2, -13, -1, -15, -2, -13, -4, -12, 0, -19};
    /**
     * Static and shared by all enemies; loadConfig overwrites them.
     */
    private static int baseSpeed = 4;
    private static int baseSize = 64;
    private Vector waypoints;
    private int waypointIndex;
    private static int maxHealth = 10;
    private int health;
    private int lastHitTime;
    private Beacon heldItem;
    private Group pendingTarget;
    private final GameState patrolState;
    private final GameState chaseState;
    private final GameState seekState;
    private final GameState attackState;

    public Enemy(int[] config) {
        // The first pair is both the spawn cell and the first waypoint, and waypoints sit at cell
        // centres. Example: config {3, 2, 5, 2} gives spawn (192, 112) and waypoints (224, 140)
        // and (352, 140).
        super(config[0] << 6, config[1] * 56);
        this.waypoints = new Vector();
        this.waypointIndex = 0;
        this.lastHitTime = 0;
        this.heldItem = null;
        this.pendingTarget = null;
        this.seekEnabled = true;
        this.facingSide = 0;
        this.grabStartTime = 0;
        this.patrolState = new PatrolState(this);
        this.chaseState = new ChaseState2(this);
        this.seekState = new SeekState2(this);
        this.attackState = new AttackState(this);
        this.respawnState = new RespawnState(this);
        this.alive = true;
        this.speed = baseSpeed;
        this.health = maxHealth;
        this.setRadius(baseSize);
        this.width = 24;
        this.height = 21;

        // An odd trailing config value is ignored.
        for(int i = 0; i < config.length / 2; ++i) {
            this.waypoints.addElement(new Position((config[i << 1] << 6) + 32, config[(i << 1) + 1] * 56 + 28));
        }

        this.steering.idlePose = 5;
    }

    /**
     * Enters the respawn sequence. It releases any held beacon and plays animation 7, which
     * returns to idle, then idles in pose 6.
     */
    public final void tick() {
        this.tile = -1;
        if (this.heldItem != null) {
            this.heldItem.clearTarget(this);
            this.heldItem = null;
        }

        this.switchState(this.respawnState);
        this.steering.setState(7);
        this.steering.idlePose = 6;
        this.steering.queueState(0);
    }

    /**
     * Only flags the enemy as not alive when the amount would bring health to 0 or below; health
     * itself is untouched.
     */
    public final void setTarget(int amount) {
        if (this.health - amount <= 0) {
            this.alive = false;
        }

    }

    /**
     * Applies damage. A hit while patrolling starts a chase, and health at 0 or below scores the
     * enemy and begins respawn.
     */
    public final void setState(int damage) {
        this.lastHitTime = HG.clock;
        this.health -= damage;
        if (this.health <= 0) {
            HG.scoreBoard.collect(this);
            this.tick();
        } else if (this.state == this.patrolState) {
            this.switchState(this.chaseState);
        }

    }

    public final void stop() {
        this.tile = HG.tileMap.moveObject(this, this.x, this.y);
        this.switchState(this.patrolState);
    }

    /**
     * checkPlayerHit results 1 and 3 force chase while seeking is enabled. The state update runs
     * before the animator update, so states queued this tick are already pending when the animator
     * advances.
     */
    public final void start() {
        if (this.seekEnabled) {
            switch (this.checkPlayerHit(HG.pet)) {
                case 1:
                case 3:
                    if (this.state != this.chaseState) {
                        this.switchState(this.chaseState);
                    }
            }
        }

        this.state.update();
        this.steering.update();
    }

    public final void onStep() {
        this.pathLength = 0;
    }

    public final void attack(Actor other) {
        if (other instanceof PetSprite && !HG.busy) {
            this.grabPlayer((PetSprite)other);
            other.tick();
            Sprites.playSound(3);
            TargetPicker.considerWithScore(this, 25, 127);
        }
    }

    public final void draw(Graphics graphics, int x, int y) {
        if (this.facingSide == 0) {
            int frame = 1 + this.steering.headingOffset;
            int sinceHit;
            // Within 100 ms of a hit, the hit image replaces the animator's secondary layer.
            if ((sinceHit = HG.clock - this.lastHitTime) < 100 && sinceHit / 100 % 2 == 0) {
                Sprites.drawFrame(graphics, x + frameOffsetX[frame], y + frameOffsetY[frame], frame + 231 - 1, 0, 40);
            } else {
                this.steering.drawSecondary(graphics, x + frameOffsetX[frame], y + frameOffsetY[frame]);
            }

            if (this.health > 0) {
                // The bar is 9 px wide and 30 tall, filled from the bottom, never less than 1 px.
                // Example: health 5 of 10 fills 15 px, and health 1 of 40 computes 0 but shows 1.
                int barWidth = Math.max(4, 9);
                x += frameOffsetX[frame] + barWidth / 2;
                y += frameOffsetY[frame] - 30;
                graphics.setColor(Sprites.color(34));
                graphics.fillRect(x, y, barWidth, 30);
                graphics.setColor(Sprites.color(33));
                int barFill = Math.max(1, 30 * this.health / maxHealth);
                graphics.fillRect(x, y + 30 - barFill, barWidth, barFill);
                graphics.setColor(Sprites.color(35));
                graphics.drawRect(x, y, barWidth, 30);
            }

        } else {
            // Grab animation: first 400 ms show the lunge frame, then the hold frames
            int elapsed = (HG.clock - this.grabStartTime) / 200;
            int anchor;
            int drawY;
            int image;
            short frame;
            if (this.facingSide == 1) {
                anchor = 24;
                drawY = y - Sprites.spriteHeight(211);
                // Steps 0 and 1 show the raised lunge image. Step 2 shows hold frame 0, and every
                // step from 3 on stays on hold frame 1.
                if (elapsed <= 1) {
                    drawY -= 45;
                    image = 210;
                    frame = 0;
                } else {
                    image = 211;
                    frame = Sprites.frame(Math.min(elapsed - 2, 1), 0);
                }
            } else {
                // Player on the right: x moves left by the hold image's width before drawing.
                anchor = 20;
                x -= Sprites.widthOf(213);
                drawY = y - Sprites.spriteHeight(213);
                if (elapsed <= 1) {
                    drawY -= 51;
                    image = 212;
                    frame = 0;
                } else {
                    image = 213;
                    frame = Sprites.frame(Math.min(elapsed - 2, 1), 0);
                }
            }

            Sprites.drawFrame(graphics, x, drawY, image, frame, anchor);
        }
    }

    public final void paint(Graphics graphics, int x, int y) {
        if (this.facingSide == 0) {
            Sprites.drawFrame(graphics, x, y, 214, 0, 40);
        }
    }

    public final void drawOverlay(Graphics graphics, int x, int y) {
        if (this.facingSide == 0) {
            if (this.state != this.respawnState) {
                int frame = this.steering.headingOffset;
                int sinceHit;
                if ((sinceHit = HG.clock - this.lastHitTime) < 100 && sinceHit / 100 % 2 == 0) {
                    Sprites.drawFrame(graphics, x + frameOffsetX[frame], y + frameOffsetY[frame], frame + 232, 0, 40);
                } else {
                    this.steering.drawPrimary(graphics, x + frameOffsetX[frame], y + frameOffsetY[frame]);
                }
            } else {
                // In respawn, the primary layer is drawn at a fixed 12 px shift without the
                // per-frame tables.
                this.steering.drawPrimary(graphics, x + 12, y);
            }

        }
    }

    public final boolean isIdle() {
        return this.state != this.respawnState && this.alive;
    }

    /**
     * facingSide records which side the player's centre was on, and the player is moved so its
     * centre matches the enemy's. Its tile is recomputed from that centre, and speed 0 stops the
     * enemy. A non-zero facingSide switches all drawing to the grab animation.
     */
    private void grabPlayer(PetSprite player) {
        this.pathLength = 0;
        this.steering.setState(0);
        if (player.x - player.width / 2 < this.x - this.width / 2) {
            this.facingSide = 1;
        } else {
            this.facingSide = 2;
        }

        player.x = this.x - this.width / 2 + player.width / 2;
        player.y = this.y - this.height / 2 + player.height / 2;
        player.tile = HG.tileMap.cellIndex(player.x - player.width / 2, player.y - player.height / 2);
        this.speed = 0;
        this.grabStartTime = HG.clock;
        TargetPicker.considerWithScore(HG.pet, 25, 127);
    }

    private boolean seekEnabled;
    private int facingSide;
    private int grabStartTime;
    private final GameState respawnState;
    private boolean alive;

    /**
     * Each returned factory builds a new Enemy from the same config array.
     */
    public static final BoundsProvider createFactory(int[] config) {
        return new EnemyFactory(config);
    }

    /**
     * Speed, radius and starting health are read in the constructor, so they affect only enemies
     * built afterwards. maxHealth is also read live by the states and the health bar.
     */
    public static void loadConfig(GameSettings settings) {
        baseSpeed = settings.baseSpeed;
        baseSize = settings.baseSize;
        maxHealth = settings.maxHealth;
    }

    static int getPathIndex(Enemy enemy) {
        return enemy.waypointIndex;
    }

    static Vector getWaypoints(Enemy enemy) {
        return enemy.waypoints;
    }

    static boolean setSeekEnabled(Enemy enemy, boolean enabled) {
        return enemy.seekEnabled = enabled;
    }

    /**
     * Returns the index before the step; incrementHealth likewise returns the old health.
     */
    static int nextPathIndex(Enemy enemy) {
        return enemy.waypointIndex++;
    }

    static int resetPathIndex(Enemy enemy) {
        return enemy.waypointIndex = 0;
    }

    static GameState getChaseState(Enemy enemy) {
        return enemy.chaseState;
    }

    static int getHealth(Enemy enemy) {
        return enemy.health;
    }

    static int getMaxHealth() {
        return maxHealth;
    }

    static GameState getSeekState(Enemy enemy) {
        return enemy.seekState;
    }

    static GameState getPatrolState(Enemy enemy) {
        return enemy.patrolState;
    }

    static void grabFrom(Enemy enemy, PetSprite player) {
        enemy.grabPlayer(player);
    }

    static GameState getAttackState(Enemy enemy) {
        return enemy.attackState;
    }

    static Beacon getHeldItem(Enemy enemy) {
        return enemy.heldItem;
    }

    static Beacon setHeldItem(Enemy enemy, Beacon item) {
        return enemy.heldItem = item;
    }

    static Group setPendingTarget(Enemy enemy, Group target) {
        return enemy.pendingTarget = target;
    }

    static Group getPendingTarget(Enemy enemy) {
        return enemy.pendingTarget;
    }

    /**
     * Adds 10 with no cap; AttackState clamps it afterwards.
     */
    static int addHealth(Enemy enemy) {
        return enemy.health += 10;
    }

    static int setHealth(Enemy enemy, int value) {
        return enemy.health = value;
    }

    static int incrementHealth(Enemy enemy) {
        return enemy.health++;
    }
}
