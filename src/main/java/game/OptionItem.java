package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Text row labelled from HG.labelFor(category, option).
 */
public final class OptionItem
extends TextLines {
    public OptionItem(int category, int option, int align) {
        super(HG.labelFor(category, option), align);
    }

    public final void paint(Graphics graphics) {
        // Scene style 45 forces align 1 and changes the stored field, so it stays in effect
        // afterwards.
        if (this.owner.style == 45) {
            this.align = 1;
        }
        this.owner.paintLines(graphics, this.lines, this.size, this.align, this.color);
    }
}
