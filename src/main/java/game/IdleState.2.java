package game;

import unnamed.HG;

final class IdleState implements GameState {

	private final Runner guard;

	IdleState(Runner guard) {
		this.guard = guard;
	}

	public final void enter() {
		Runner.setActive(guard, true);
	}

	public final void leave(GameState next) {
	}

	/**
	 * Idle lasts a single update: it searches once the retries deadline has passed and patrols
	 * until then.
	 */
	public final void update() {

		if (HG.now > Runner.getRetries(guard)) {
			Runner.changeState(guard, Runner.getSearchState(guard));
		} else {
			Runner.changeState(guard, Runner.getPatrolState(guard));
		}
	}
}
