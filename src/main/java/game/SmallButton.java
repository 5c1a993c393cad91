/*
 * TextButton with code 0 and its own normal text, focused text and focused border colours (palette
 * 5, 7 and 8).
 */
package game;

public final class SmallButton
extends TextButton {
    public SmallButton(int textId, int id) {
        super(textId, id, 0);
        this.normalTextColor = Sprites.color(5);
        this.focusedStyle = 1;
        this.focusedTextColor = Sprites.color(7);
        this.focusedBorderColor = Sprites.color(8);
    }
}
