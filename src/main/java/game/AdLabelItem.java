/*
 * A text button for the ad screens whose label comes from a text id and may show an icon beside
 * the text. Activating it shows that same text as a hint.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class AdLabelItem extends TextButton {
    private boolean showIcon;

    private AdLabelItem(final String text, final int id) {
        super(text, 0, id);
        showIcon = false;
    }

    public AdLabelItem(final int textId, final int id, final boolean showIcon) {
        this(Sprites.getText(textId), id);
        this.showIcon = showIcon;
    }

    public final void update() {
        super.update();
        height = Math.max(height, showIcon ? Icons.getIcon(code).getHeight() : 0);
    }

    public final boolean activate() {
        Sprites.showHint(Sprites.getText(code));
        return true;
    }

    public final void paint(final Graphics graphics) {
        super.paintLabel(graphics);
        if (showIcon) {
            final int textWidth = Sprites.getFont(1).stringWidth(label);
            final int iconWidth = Icons.getIcon(code).getWidth();
            int offset;
            // If the text, the icon and a 4 px gap overflow the inner width, the icon sits at the
            // left edge; otherwise the pair is centered, e.g. width 200, text 100 and icon 20 give
            // (200 - 100 + 20) >> 1 = 60 as the icon's right edge.
            if (textWidth + iconWidth + 4 > Scene.innerWidth) {
                offset = iconWidth;
            } else {
                offset = Scene.innerWidth - textWidth + iconWidth >> 1;
            }
            // Anchor 10 is RIGHT | VCENTER, so offset is the icon's right edge.
            graphics.drawImage(Icons.getIcon(code), Scene.originX + offset, Scene.originY + (height >> 1), 10);
            // Shift the remaining text area past the icon
            offset += 4;
            Scene.originX += offset;
            Scene.innerWidth -= offset;
        }
        paintFrame(graphics);
    }

    protected final void drawButton(final Graphics graphics, final int x, final int y, final int width) {
        owner.paintText(graphics, label, showIcon ? 6 : 3, x, y, width, isSelected());
    }
}
