/*
 * Holds one loaded ad: the banner image that AdScreen draws as a bar, and the url it opens when
 * the ad is chosen.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class AdItem {
    public Image image;
    public String url;

    public AdItem(final String text, final Image image, final String url) {
        if (text != null) {
        	final Font font = Font.getFont(Sprites.fontSpecifier());
        	Sprites.wrapText(text, font, 220);
        }
        this.image = Image.createImage(image);
        this.url = url;
    }

}
