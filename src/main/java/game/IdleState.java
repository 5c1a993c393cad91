package game;

import unnamed.HG;

/**
 * Placeholder state with no behavior, used before the sequence starts.
 * Built for a Runner, it is the guard's idle state instead.
 */
final class IdleState implements GameState {

	private final Runner guard;

   IdleState() {
      this.guard = null;
   }

	IdleState(Runner guard) {
		this.guard = guard;
	}

	/**
	 * Idle lasts a single update: it searches once nextSearchTime has passed and patrols
	 * until then.
	 */
   public final void update() {
      if (this.guard == null) {
         return;
      }

		if (HG.clock > Runner.getNextSearchTime(guard)) {
			Runner.changeState(guard, Runner.getSearchState(guard));
		} else {
			Runner.changeState(guard, Runner.getPatrolState(guard));
		}
   }

   public final void enter() {
      if (this.guard != null) {
         Runner.setActive(guard, true);
      }
   }

   public final void leave(GameState next) {
      ;
   }
}
