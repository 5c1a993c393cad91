/*
 * Widget that wraps a text to its owner's width and paints the lines through the owner. update
 * must run after the owner is set and before paint, because it builds the lines and height and
 * picks the colour from the owner's style.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class TextLines
extends Widget {
    private String text;
    protected String[] lines;
    protected byte align;
    protected byte size;
    protected int color = Sprites.color(12);

    public TextLines() {
    }

    /**
     * The defaults are align 4 and font size 1.
     */
    public TextLines(int textId) {
        this(textId, 4);
    }

    public TextLines(int textId, int align) {
        this(textId, align, 1);
    }

    public TextLines(int textId, int align, int size) {
        this(Sprites.getText(textId), align, size);
    }

    public TextLines(String text) {
        this(text, 4);
    }

    public TextLines(String text, int align) {
        this(text, align, 1);
    }

    private TextLines(String text, int align, int size) {
        this.text = text;
        // align and size are narrowed to bytes.
        this.align = (byte)align;
        this.size = (byte)size;
    }

    public final void update() {
        // For example, three wrapped lines with spacing 12 give height 36. A change of owner width
        // needs another update.
        this.lines = Sprites.wrapText(this.text, Sprites.getFont(this.size), this.owner.width);
        this.height = this.lines.length * Sprites.spacing(this.size);
        // Styles 5 to 7 use colour 12; every other style uses 13.
        switch (this.owner.style) {
            case 5: 
            case 6: 
            case 7: {
                this.color = Sprites.color(12);
                return;
            }
        }
        this.color = Sprites.color(13);
    }

    public void paint(Graphics graphics) {
        this.owner.paintLines(graphics, this.lines, this.size, this.align, this.color);
    }
}
