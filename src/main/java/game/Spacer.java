package game;

/**
 * Only holds its given sizes; -1 means unset.
 */
public final class Spacer
extends Widget {
    public int width = -1;
    public int height2 = -1;

    public Spacer() {
    }

    public Spacer(int width, int height2) {
        this.width = width;
        this.height2 = height2;
    }
}
