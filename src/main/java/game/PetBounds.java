package game;

import unnamed.HG;

/**
 * Builds a PetSprite at a fixed place and kind; each getBounds call also makes it the current pet.
 */
final class PetBounds implements BoundsProvider {
   private final int x;
   private final int y;
   private final int kind;

   PetBounds(int x, int y, int kind) {
      this.x = x;
      this.y = y;
      this.kind = kind;
   }

   public final Sprite getBounds() {
      // The new pet is the game's pet: it takes the keys and the pointer, and the play camera follows it.
      PetSprite pet = new PetSprite(this.x, this.y, this.kind);
      HG.pet = pet;
      Scheduler.get().add(pet);
      HG.setCamera(new PositionView(pet));
      return pet;
   }
}
