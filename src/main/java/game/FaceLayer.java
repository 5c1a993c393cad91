/*
 * Paints a PetSprite's timer on layer 6 with a face image chosen by the sprite's behaviour. The
 * layer never deactivates and holds nothing to dispose.
 */
package game;

import javax.microedition.lcdui.Graphics;

final class FaceLayer implements Layer2 {
    private final PetSprite target;


    FaceLayer(PetSprite target) {
        this.target = target;
    }

    public final boolean isActive() {
        return true;
    }

    public final void paint(Graphics graphics) {
        int image;
        // Behaviours 1 to 4 map to images 87 to 90; any other value, including 0, uses 86.
        switch(PetSprite.getBehaviour(this.target)) {
            case 1:
                image = 87;
                break;
            case 2:
                image = 88;
                break;
            case 3:
                image = 89;
                break;
            case 4:
                image = 90;
                break;
            default:
                image = 86;
        }

        PetSprite.renderTimer(this.target, graphics, image);
    }

    public final void dispose() {
    }

    public final int getLayer() {
        return 6;
    }
}
