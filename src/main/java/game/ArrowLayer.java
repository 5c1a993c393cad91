/*
 * An always-active painter on layer 0. It draws a PetSprite's slots and, until the target's time
 * passes, an arrow image placed from the target's direction vector.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

final class ArrowLayer implements Layer2 {
    private final PetSprite target;


    ArrowLayer(PetSprite target) {
        this.target = target;
    }

    public final boolean isActive() {
        return true;
    }

    public final void paint(Graphics graphics) {
        Camera camera = HG.getCamera();
        PetSprite.renderSlots(this.target, graphics, camera);
        if (HG.clock < PetSprite.getTargetTime(this.target)) {
            // Arrow offset: shift back one width when facing the negative x direction, then offset
            // across by the arrow offset times the other axis.
            int arrowX = this.target.x + Math.min(0, PetSprite.getDirVectors()[PetSprite.getDir(this.target)][0]) * this.target.width - Math.abs(PetSprite.getArrowOffset(this.target) * PetSprite.getDirVectors()[PetSprite.getDir(this.target)][1]);
            int arrowY = this.target.y + Math.min(0, PetSprite.getDirVectors()[PetSprite.getDir(this.target)][1]) * this.target.height - Math.abs(PetSprite.getArrowOffset(this.target) * PetSprite.getDirVectors()[PetSprite.getDir(this.target)][0]);
            Sprites.drawImage(graphics, camera.toScreenX(arrowX), camera.toScreenY(arrowY), 123);
        }
    }

    public final void dispose() {
    }

    public final int getLayer() {
        return 0;
    }
}
