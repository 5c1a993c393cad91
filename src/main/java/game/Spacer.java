package game;

/**
 * Only holds the next and previous slide index; -1 means none.
 */
public final class Spacer
extends Widget {
    public int nextSlide = -1;
    public int previousSlide = -1;

    public Spacer() {
    }

    public Spacer(int nextSlide, int previousSlide) {
        this.nextSlide = nextSlide;
        this.previousSlide = previousSlide;
    }
}
