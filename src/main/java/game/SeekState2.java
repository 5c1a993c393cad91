/*
 * Aims the Enemy at a held beacon, else at a pending marker, and hands over to attack on arrival.
 * With neither, it rescans every 300 ms and meanwhile walks toward a seek point set on entry.
 * leave clears the beacon and marker unless the next state is attack, which works on them.
 */
package game;

import java.util.Vector;

import unnamed.HG;

final class SeekState2 implements GameState {


    SeekState2(Enemy enemy) {
        this.enemy = enemy;
    }

    public final void enter() {
        Enemy.setSeekEnabled(this.enemy, false);
        this.lastRetargetTime = HG.clock;
        // The seek point is the player offset with its axes swapped, negated and scaled by 16, and
        // offsets under 32 are first scaled by 4. Example: dx 10 and dy 5 become 40 and 20, giving
        // the seek point (x - 320, y - 640).
        int dx = HG.pet.x - this.enemy.x;
        int dy = HG.pet.y - this.enemy.y;
            if (Math.abs(dx) + Math.abs(dy) < 32) {
                dx <<= 2;
                dy <<= 2;
            }

            this.seekX = this.enemy.x - (dy << 4);
            this.seekY = this.enemy.y - (dx << 4);
            this.enemy.pathLength = 0;
    }

    public final void leave(GameState next) {
        Enemy.setSeekEnabled(this.enemy, true);
        // Going into attack keeps heldItem and pendingTarget set for the attack state. In every
        // case, clearTarget is then called on any beacon still held.
        if (next != Enemy.getAttackState(this.enemy)) {
            if (Enemy.getHeldItem(this.enemy) != null) {
                Enemy.getHeldItem(this.enemy).clearTarget(this.enemy);
                Enemy.setHeldItem(this.enemy, null);
            }

            Enemy.setPendingTarget(this.enemy, null);
        }

        if (Enemy.getHeldItem(this.enemy) != null) {
            Enemy.getHeldItem(this.enemy).clearTarget(this.enemy);
        }

    }

    public final void update() {
        // The goal is the beacon position plus (32, 28). Step result 1, or being within 32 by 28
        // of the goal, switches to attack, and the second case first snaps the animator to idle.
        // Result 2 calls onStep.
        if (Enemy.getHeldItem(this.enemy) != null) {
            this.enemy.steering.queueState(4);
            int goalX = Enemy.getHeldItem(this.enemy).x + 32;
            int goalY = Enemy.getHeldItem(this.enemy).y + 28;
            int stepResult;
            if ((stepResult = this.enemy.stepToward(goalX, goalY)) == 1) {
                this.enemy.switchState(Enemy.getAttackState(this.enemy));
            } else if (stepResult == 2) {
                this.enemy.onStep();
            } else if (Math.abs(this.enemy.x - this.enemy.width / 2 - goalX) < 32 && Math.abs(this.enemy.y - this.enemy.height / 2 - goalY) < 28) {
                this.enemy.steering.setState(0);
                this.enemy.switchState(Enemy.getAttackState(this.enemy));
            }

        } else if (Enemy.getPendingTarget(this.enemy) != null) {
            // Same approach and hand-over as the beacon branch, aimed at the marker.
            this.enemy.steering.queueState(4);
            int goalX = Enemy.getPendingTarget(this.enemy).x + 32;
            int goalY = Enemy.getPendingTarget(this.enemy).y + 28;
            int stepResult;
            if ((stepResult = this.enemy.stepToward(goalX, goalY)) == 1) {
                this.enemy.switchState(Enemy.getAttackState(this.enemy));
            } else if (stepResult == 2) {
                this.enemy.onStep();
            } else if (Math.abs(this.enemy.x - this.enemy.width / 2 - goalX) < 32 && Math.abs(this.enemy.y - this.enemy.height / 2 - goalY) < 28) {
                this.enemy.steering.setState(0);
                this.enemy.switchState(Enemy.getAttackState(this.enemy));
            }

        } else {
            if (HG.clock - this.lastRetargetTime >= 300) {
                // Pick the closest untargeted beacon, weighted by its remaining timer
                TileMap tileMap = HG.tileMap;
                int bestIndex = -1;
                int bestScore = Integer.MAX_VALUE;
                int count = tileMap.effects.size();

                for(int i = 0; i < count; ++i) {
                    Beacon beacon;
                    if (!(beacon = (Beacon)tileMap.effects.elementAt(i)).hasTarget()) {
                        int dx = beacon.x - this.enemy.x;
                        int dy = beacon.y - this.enemy.y;
                        int distSq;
                        int score;
                        // A negative square only comes from int overflow for a far beacon, and
                        // MAX_VALUE keeps that beacon from being chosen.
                        if ((distSq = dx * dx + dy * dy) < 0) {
                            score = Integer.MAX_VALUE;
                        } else {
                            // Lower score wins, so a fuller timer can make a farther beacon
                            // preferable. Example: a beacon 10 px away with timer 150 scores 100 -
                            // 150 = -50, and any negative score ends the search at once.
                            score = distSq - beacon.timer;
                        }

                        if (score < bestScore) {
                            bestScore = score;
                            bestIndex = i;
                            if (bestScore < 0) {
                                break;
                            }
                        }
                    }
                }

                // If bestScore is still MAX_VALUE, no untargeted beacon qualified, so heldItem
                // becomes null.
                Enemy.setHeldItem(this.enemy, bestScore < Integer.MAX_VALUE ? (Beacon)tileMap.effects.elementAt(bestIndex) : null);
                this.lastRetargetTime = HG.clock;
                if (Enemy.getHeldItem(this.enemy) != null) {
                    Enemy.getHeldItem(this.enemy).target = this.enemy;
                    this.enemy.pathLength = 0;
                    return;
                }

                // No beacon available: fall back to the nearest sufficiently charged marker
                Vector markers = HG.tileMap.markers;
                int bestDistSq = Integer.MAX_VALUE;
                int selfX = this.enemy.x - this.enemy.width / 2;
                int selfY = this.enemy.y - this.enemy.height / 2;

                // Only markers with charge above 2 qualify, and scanning from the end with a
                // strict comparison keeps the higher-index marker on ties. The chosen marker is
                // used from the next update, so this update still walks to the seek point.
                for(int i = markers.size() - 1; i >= 0; --i) {
                    Group marker;
                    if ((marker = (Group)markers.elementAt(i)).charge > 2) {
                        int dx = marker.x - marker.width / 2 - selfX;
                        int dy = marker.y - marker.height / 2 - selfY;
                        int distSq;
                        if ((distSq = dx * dx + dy * dy) < bestDistSq) {
                            Enemy.setPendingTarget(this.enemy, marker);
                            bestDistSq = distSq;
                        }
                    }
                }
            }

            this.enemy.steering.queueState(4);
            int stepResult;
            // Results 1 and 2 both reset pathLength. The seek point itself changes only on
            // re-entry.
            if ((stepResult = this.enemy.stepToward(this.seekX, this.seekY)) == 2) {
                this.enemy.pathLength = 0;
            } else if (stepResult == 1) {
                this.enemy.pathLength = 0;
            }
        }
    }

    private int lastRetargetTime;
    private final Enemy enemy;
    private int seekX;
    private int seekY;
}
