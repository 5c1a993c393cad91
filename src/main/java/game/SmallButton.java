package game;

/**
 * TextButton with its own colour set; only the styles differ.
 */
public final class SmallButton
extends TextButton {
    public SmallButton(int textId, int id) {
        super(textId, id, 0);
        this.normalStyle = Sprites.value(5);
        this.focusedStyle = 1;
        this.focusedTextColor = Sprites.value(7);
        this.focusedBorderColor = Sprites.value(8);
    }
}
