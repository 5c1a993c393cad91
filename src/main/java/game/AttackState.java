/*
 * Which owner field is non-null picks the mode for every method. enter and leave switch off the
 * enemy's seeking or the guard's active flag for the state's duration. In enemy mode, enter also
 * records the start time that the 100 ms steps count from and sets animation state 5.
 */
package game;

import unnamed.HG;

/**
 * Drains a held beacon or pending marker every 100 ms, healing the enemy, then returns to patrol.
 * Built for a Runner, it steers the guard toward the player instead (see updateGuard).
 */
final class AttackState implements GameState {

    private final Runner guard;
    private int lastInRangeTime;

    AttackState(Enemy enemy) {
        this.enemy = enemy;
        this.guard = null;
    }

    AttackState(Runner guard) {
        this.guard = guard;
        this.lastInRangeTime = 0;
        this.enemy = null;
    }

    public final void enter() {
        if (this.guard != null) {
            Runner.setActive(guard, false);
            return;
        }
        Enemy.setSeekEnabled(this.enemy, false);
        this.lastAttackTime = HG.clock;
        this.enemy.steering.setState(5);
        TargetPicker.consider(this.enemy, 25);
    }

    public final void leave(GameState next) {
        if (this.guard != null) {
            Runner.setActive(guard, true);
            return;
        }
        Enemy.setSeekEnabled(this.enemy, true);
    }

    public final void update() {
        if (this.guard != null) {
            this.updateGuard();
            return;
        }
        if (HG.clock - this.lastAttackTime > 100) {
            // Advancing by 100 rather than to the clock keeps the steps on a fixed grid. After a
            // long gap, one step runs per update until it catches up.
            this.lastAttackTime += 100;
            if (Enemy.getHeldItem(this.enemy) != null) {
                Beacon beacon = Enemy.getHeldItem(this.enemy);
                // Each step takes 2 from the beacon timer and adds 10 health, capped at the
                // maximum. Example: with maximum 10 and health 4, one step gives 14, capped to 10,
                // so the beacon is released and the enemy returns to patrol.
                beacon.timer -= 2;
                if (beacon.timer <= 0) {
                    beacon.timer = 0;
                    HG.tileMap.removeEffect(beacon);
                }

                Enemy.addHealth(this.enemy);
                if (Enemy.getHealth(this.enemy) >= Enemy.getMaxHealth()) {
                    Enemy.setHealth(this.enemy, Enemy.getMaxHealth());
                }

                this.enemy.steering.queueState(6);
                if (Enemy.getHeldItem(this.enemy).timer <= 0) {
                    Enemy.getHeldItem(this.enemy).clearTarget(this.enemy);
                    Enemy.setHeldItem(this.enemy, null);
                } else {
                    if (Enemy.getHealth(this.enemy) < Enemy.getMaxHealth()) {
                        // Returning keeps the attack going, so the next step drains again.
                        return;
                    }

                    Enemy.getHeldItem(this.enemy).clearTarget(this.enemy);
                    Enemy.setHeldItem(this.enemy, null);
                }
            } else if (Enemy.getPendingTarget(this.enemy) != null) {
                // A marker with charge under 2 ends the feed at once; otherwise each step decays
                // it and adds 1 health.
                if (Enemy.getPendingTarget(this.enemy).charge < 2) {
                    this.enemy.switchState(Enemy.getPatrolState(this.enemy));
                    return;
                }

                Enemy.getPendingTarget(this.enemy).decay();
                Enemy.incrementHealth(this.enemy);
                if (Enemy.getHealth(this.enemy) < Enemy.getMaxHealth()) {
                    return;
                }

                Enemy.setPendingTarget(this.enemy, null);
            }

            this.enemy.switchState(Enemy.getPatrolState(this.enemy));
        }
    }

    private final void updateGuard() {
        int playerX = (HG.pet.x - HG.pet.width / 2);
        int playerY = (HG.pet.y - HG.pet.height / 2);
        int offsetX = playerX - ((guard.x - (guard.width / 2)));
        int offsetY = playerY - ((guard.y - (guard.height / 2)));

        // lastInRangeTime is refreshed while the player is in range, so being out of range for
        // more than 1000 ms returns to idle.
        if (offsetX * offsetX + offsetY * offsetY < Runner.getAlertRangeSq()) {
            lastInRangeTime = HG.clock;

            // Within 8 px of the player's centre on both axes, and with HG.busy clear, the guard
            // switches to its alert state.
            if ((offsetX < 0 ? -offsetX : offsetX) < 8 && (offsetY < 0 ? -offsetY : offsetY) < 8
                    && !HG.busy) {
                Runner.changeState(guard, Runner.getAlertState(guard));
                return;
            }
        } else if (HG.clock - lastInRangeTime > 1000) {
            Runner.changeState(guard, Runner.getIdleState(guard));
            return;
        }

        // Shrinks the push while keeping its rough direction: offset (600, 40) becomes (150, 10),
        // then (37, 2).
        while ((offsetX < 0 ? -offsetX : offsetX) > 128 || (offsetY < 0 ? -offsetY : offsetY) > 128) {
            offsetX /= 4;
            offsetY /= 4;
        }

        guard.bounce();
        guard.push(offsetX, offsetY);
    }

    private int lastAttackTime;
    private final Enemy enemy;
}
