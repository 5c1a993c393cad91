/*
 * Return-home state. On entry it resets the center to the host's middle and raises maxSpeed to
 * fastSpeed. Each tick it pushes toward that center until within outerRange, then hands back to
 * idle. The push is skipped on ticks where both offsets have shrunk since the previous tick, so
 * the panel coasts while it is closing in.
 */
package game;

final class OrbitState implements GameState {
   private int prevDx;
   private int prevDy;
   private final MenuPanel panel;

   OrbitState(MenuPanel panel) {
      this.panel = panel;
   }

   public final void enter() {
      MenuPanel.setCenterX(this.panel, MenuPanel.getHost(this.panel).x + MenuPanel.getHost(this.panel).width / 2);
      MenuPanel.setCenterY(this.panel, MenuPanel.getHost(this.panel).y + MenuPanel.getHost(this.panel).height / 2);
      // Zero previous offsets make the first update always push.
      this.prevDx = 0;
      this.prevDy = 0;
      MenuPanel.setActive(this.panel, false);
      this.panel.maxSpeed = MenuPanel.fastSpeed;
   }

   public final void leave(GameState next) {
      MenuPanel.setActive(this.panel, true);
   }

   public final void update() {
      int offsetX = MenuPanel.getCenterX(this.panel) - this.panel.x - this.panel.width / 2;
      int offsetY = MenuPanel.getCenterY(this.panel) - this.panel.y - this.panel.height / 2;
      if(offsetX * offsetX + offsetY * offsetY < MenuPanel.getOuterRangeSq()) {
         MenuPanel.setState(this.panel, MenuPanel.getIdleState(this.panel));
         return;
      }

      if(Math.abs(this.prevDx) <= Math.abs(offsetX) || Math.abs(this.prevDy) <= Math.abs(offsetY)) {
         this.panel.push(offsetX, offsetY);
      }

      this.prevDx = offsetX;
      this.prevDy = offsetY;
   }
}
