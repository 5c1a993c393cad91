/*
 * Focusable widget that shows a prepared text label and, when activated while visible, reports its
 * id and code to HG.onButton. paint draws the full-width highlight band if the button is selected,
 * then draws the label through the owner scene. The style and colours come from whether the button
 * is visible and selected. Subclasses change the colour fields in their constructors or override
 * drawButton.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class TextButton
extends Widget {
    protected String label;
    public int id;
    protected int code;
    protected int normalTextColor = Sprites.color(15);
    protected int focusedStyle = 1;
    protected int focusedTextColor = Sprites.color(20);
    protected int focusedBorderColor = Sprites.color(21);

    public TextButton() {
        this.focusable = true;
    }

    public TextButton(String textRes, int id) {
        this(textRes, id, 0);
    }

    /**
     * The text id is resolved through Sprites.getText before preparation.
     */
    public TextButton(int textId, int id, int code) {
        this(Sprites.getText(textId), id, code);
    }

    public TextButton(String text, int id, int code) {
        this();
        // Every text constructor passes through this(), so focusable is always set.
        this.label = Sprites.prepareText(text);
        this.id = id;
        this.code = code;
    }

    public void update() {
        // Height is the larger of font 1's line spacing and 7/8 of sprite 1's height, the height
        // of the highlight band.
        this.height = Sprites.spacing(1);
        this.height = Math.max(this.height, Sprites.spriteHeight(1) * 7 / 8);
    }

    /**
     * Activates the button: reports its id and code to HG. A hidden button is not activated.
     */
    public boolean activate() {
        if (!super.visible) return false;
        HG.onButton(this.id, this.code);
        return true;
    }

    public void paint(Graphics graphics) {
        this.paintLabel(graphics);
        this.paintFrame(graphics);
    }

    public final void paintLabel(Graphics graphics) {
        // Draws only the selection band, not the text: sprite 1 stretched across the screen width.
        // The clip is widened by 1/8 of the sprite's height and then restored.
        if (!this.isSelected()) return;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, clipY, Sprites.screenWidth, clipHeight + Sprites.spriteHeight(1) / 8);
        Sprites.fillRect(graphics, 0, Scene.originY, Sprites.screenWidth, Sprites.spriteHeight(1), 1);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    protected final void paintFrame(Graphics graphics) {
        int style;
        int textColor;
        int borderColor;
        // Hidden buttons use style 0, colour 15 and border 0. Selected ones use the focused
        // fields, and all others use style 2, normalTextColor and colour 17.
        if (!super.visible) {
            style = 0;
            textColor = Sprites.color(15);
            borderColor = 0;
        } else if (this.isSelected()) {
            style = this.focusedStyle;
            textColor = this.focusedTextColor;
            borderColor = this.focusedBorderColor;
        } else {
            style = 2;
            textColor = this.normalTextColor;
            borderColor = Sprites.color(17);
        }
        this.drawButton(graphics, style, textColor, borderColor);
    }

    protected void drawButton(Graphics graphics, int style, int textColor, int borderColor) {
        // Passes 3 and the selection flag along to the owner's paintText.
        this.owner.paintText(graphics, this.label, 3, style, textColor, borderColor, this.isSelected());
    }

}
