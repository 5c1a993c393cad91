/*
 * Idle behaviour: each tick steers the panel toward a point circling its center at baseRange, then
 * checks whether to change state. enter lowers maxSpeed to slowSpeed and leave restores runSpeed,
 * so the slow pace lasts only while this state is current. Transitions are tested in order: frozen
 * first, then a charged host, then a host with room.
 */
package game;

import unnamed.HG;

final class ChaseState3 implements GameState {
   private final MenuPanel panel;

   ChaseState3(MenuPanel panel) {
      this.panel = panel;
   }

   public final void enter() {
      MenuPanel.setActive(this.panel, true);
      this.panel.maxSpeed = MenuPanel.slowSpeed;
   }

   public final void leave(GameState next) {
      this.panel.maxSpeed = MenuPanel.runSpeed;
   }

   public final void update() {
      // circle around the center point, phase shifted by the tint
      int phase = HG.clock + MenuPanel.getTint(this.panel);
      // The tint is random per panel, so panels sharing a center sit at different angles. Dividing
      // the clock by 32 slows the sweep of the angle.
      int offsetX = MathUtil.mul(MathUtil.toFixed(MenuPanel.getBaseRange()), MathUtil.cos(phase / 32));
      int offsetY = MathUtil.mul(MathUtil.toFixed(MenuPanel.getBaseRange()), MathUtil.sin(phase / 32));
      int goalX = MenuPanel.getCenterX(this.panel) + MathUtil.toInt(offsetX);
      int goalY = MenuPanel.getCenterY(this.panel) + MathUtil.toInt(offsetY);
      // bounce first resets velocity to a damped reverse of the last step, and push then adds the
      // pull toward the goal.
      this.panel.bounce();
      this.panel.push(goalX - this.panel.x + this.panel.width / 2, goalY - this.panel.y + this.panel.height / 2);
      if(HG.frozen) {
         MenuPanel.setState(this.panel, MenuPanel.getPursueState(this.panel));
      } else if(MenuPanel.getHost(this.panel).isCharged()) {
         MenuPanel.setState(this.panel, MenuPanel.getApproachState(this.panel));
      } else if(MenuPanel.getHost(this.panel).hasRoom()) {
         MenuPanel.setState(this.panel, MenuPanel.getShootState(this.panel));
      }
   }
}
