package game;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The icons of the ad rows, one a command code. They are placeholders: a plain box each.
 */
public final class Icons {
    private static final Hashtable icons = new Hashtable();

    public static Image getIcon(int code) {
        // Each code's box is made once and cached, so later calls with the code return the same
        // Image.
        Image icon = (Image)icons.get(new Integer(code));
        if (icon == null) {
            // A 16x16 mutable image; drawRect up to 15 keeps the one-pixel outline inside it.
            icon = Image.createImage(16, 16);
            Graphics g = icon.getGraphics();
            g.setColor(0x808080);
            g.drawRect(0, 0, 15, 15);
            icons.put(new Integer(code), icon);
        }
        return icon;
    }
}
