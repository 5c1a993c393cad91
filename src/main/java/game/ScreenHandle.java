/*
 * Bounds provider that hands back the stage's GameScreen as its sprite.
 */
package game;

final class ScreenHandle implements BoundsProvider {

   private final StageTwoSettings chapter;


   ScreenHandle(StageTwoSettings chapter) {
      super();
      this.chapter = chapter;
   }

   public final Sprite getBounds() {
      return this.chapter.gameScreen;
   }
}
