/*
 * Base of every row item in a Scene. It holds the owning scene, the focus and visibility flags and
 * a height, with empty hooks for update, input, activation and painting that subclasses override.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    public Scene owner;
    public boolean focusable = false;
    public boolean visible = true;
    public int height = 0;

    public Widget() {
    }

    /**
     * Sets a fixed height for subclasses whose size is known at construction.
     */
    protected Widget(int height) {
        this();
        this.height = height;
    }

    public void update() {
    }

    public final boolean isSelected() {
        // Needs owner to be set. A widget is selected when it is the object its scene reports as
        // focused.
        return this == this.owner.focused();
    }

    public boolean onKey(int key, boolean held) {
        return false;
    }

    public boolean onPress(int x, boolean activate) {
        return false;
    }

    public boolean onPointer(int pointerX) {
        return false;
    }

    public boolean activate() {
        return false;
    }

    public void paint(Graphics graphics) {
    }
}
