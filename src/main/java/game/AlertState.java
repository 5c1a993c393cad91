/*
 * Alarm phase of a Runner guard. Entering it turns off the guard's proximity trigger, starts the
 * timer that Runner.drawOverlay turns into the alarm bar, and sets state id 1. Once alarmTime has
 * passed, an update hits the pet if it overlaps the guard and then switches to the attack state.
 */
package game;

import unnamed.HG;

final class AlertState implements GameState {

    private final Runner guard;

    AlertState(Runner guard) {
        this.guard = guard;
    }

    public final void enter() {
    	Runner.setActive(guard, false);
    	Runner.setWaitStart(guard, HG.clock);
    	Runner.setStateStart(guard, HG.clock);
    	Runner.setStateId(guard, 1);

        TargetPicker.consider(guard, 0x0F);
    }

    public final void leave(GameState next) {
    	Runner.setActive(guard, true);
    	Runner.setStateId(guard, 0);
    }

    public final void update() {
        guard.bounce();

        // The wait is measured from waitStart, which enter() set. With the default alarmTime of
        // 1000, the first update more than 1000 ms after enter() fires.
        if (HG.clock - Runner.getWaitStart(guard) > Runner.getAlarmTime()) {
            HG.tileMap.occupy((guard.x - (guard.width / 2)),
            		(guard.y - (guard.height / 2)));

            if (HG.pet.collidesWith(guard)) {
                HG.pet.tick();
                Sprites.playSound(4);
            }

            Runner.changeState(guard, Runner.getAttackState(guard));
        }
    }
}
