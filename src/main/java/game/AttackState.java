package game;

import unnamed.HG;

/**
 * Drains a held beacon or pending marker every 100 ms, healing the enemy, then returns to patrol.
 */
final class AttackState implements GameState {


    AttackState(Enemy enemy) {
        this.enemy = enemy;
    }

    public final void enter() {
        Enemy.setSeekEnabled(this.enemy, false);
        this.lastAttackTime = HG.time;
        this.enemy.steering.setState(5);
        TargetPicker.consider(this.enemy, 25);
    }

    public final void leave(GameState next) {
        Enemy.setSeekEnabled(this.enemy, true);
    }

    public final void update() {
        if (HG.time - this.lastAttackTime > 100) {
            // Advancing by 100 instead of resetting to now keeps ticks on a fixed cadence when
            // updates run late.
            this.lastAttackTime += 100;
            if (Enemy.getHeldItem(this.enemy) != null) {
                Beacon beacon = Enemy.getHeldItem(this.enemy);
                Beacon drained = beacon;
                // Each tick drains 2 from the beacon and heals 10, capped at maximum health.
                beacon.timer -= 2;
                if (drained.timer < 0) {
                    drained.timer = 0;
                    HG.tileMap.removeEffect(drained);
                }

                Enemy.addHealth(this.enemy);
                if (Enemy.getHealth(this.enemy) >= Enemy.getMaxHealth()) {
                    Enemy.setHealth(this.enemy, Enemy.getMaxHealth());
                }

                this.enemy.steering.queueState(6);
                // The beacon is released when empty or when health is full; otherwise draining
                // continues.
                if (Enemy.getHeldItem(this.enemy).timer <= 0) {
                    Enemy.getHeldItem(this.enemy).clearTarget(this.enemy);
                    Enemy.setHeldItem(this.enemy, (Beacon)null);
                } else {
                    if (Enemy.getHealth(this.enemy) < Enemy.getMaxHealth()) {
                        return;
                    }

                    Enemy.getHeldItem(this.enemy).clearTarget(this.enemy);
                    Enemy.setHeldItem(this.enemy, (Beacon)null);
                }
            } else if (Enemy.getPendingTarget(this.enemy) != null) {
                // A marker below charge 2 ends the attack at once.
                if (Enemy.getPendingTarget(this.enemy).charge < 2) {
                    this.enemy.switchState(Enemy.getPatrolState(this.enemy));
                    return;
                }

                Enemy.getPendingTarget(this.enemy).decay();
                // Markers heal only 1 per tick, much slower than beacons.
                Enemy.incrementHealth(this.enemy);
                if (Enemy.getHealth(this.enemy) < Enemy.getMaxHealth()) {
                    return;
                }

                Enemy.setPendingTarget(this.enemy, (Group)null);
            }

            this.enemy.switchState(Enemy.getPatrolState(this.enemy));
        }
    }

    private int lastAttackTime;
    private final Enemy enemy;
}
