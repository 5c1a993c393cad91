/*
 * getBounds builds a host Group at the stored position, registers it as a map marker and returns a
 * MenuPanel bound to it.
 */
package game;

import unnamed.HG;

final class ChaserFactory implements BoundsProvider {
   private final int x;
   private final int y;

   ChaserFactory(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public final Sprite getBounds() {
      Group group = new Group(this.x, this.y);
      HG.tileMap.addMarker(group);
      return new MenuPanel(group);
   }
}
