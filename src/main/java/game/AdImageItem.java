/*
 * Shows the current ad's banner image as a widget and turns a confirmed press into opening the ad
 * through AdScreen. Its height is the image height, and paint places the image in the scene's
 * inner area by its Graphics anchor flags.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class AdImageItem extends Widget {
    private AdItem adItem;
    // Graphics anchor flags used to place the image
    private byte flags;

    public AdImageItem() {
    }

    public AdImageItem(final AdItem adItem) {
        this.adItem = adItem;
        // 0x3 is Graphics.HCENTER | Graphics.VCENTER, so paint centers the image on both axes.
        flags = 0x3;
    }
    
    public final void update() {
    	height = adItem.image.getHeight();
    }

    public final void paint(final Graphics graphics) {
        int y = Scene.originY;
        int x;
        if ((flags & 0x8) != 0x0) {
            x = owner.right;
        } else if ((flags & 0x1) != 0x0) {
            x = owner.left + owner.width / 2;
        } else {
            x = owner.left;
        }
        if ((flags & 0x20) != 0x0) {
            y += Scene.innerHeight;
        } else if ((flags & 0x2) != 0x0) {
            y += Scene.innerHeight / 2;
        }
        graphics.drawImage(adItem.image, x, y, flags);
    }

    public final boolean onPress(final int pointerX, final boolean confirmed) {
    	AdScreen.exitIfConfirmed(confirmed);
    	return false;
    }

}
