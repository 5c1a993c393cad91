package game;

/**
 * Builds a new pickup of one kind at the same place on each call.
 */
final class OutpostImpl implements BoundsProvider {
    private final int x;
    private final int y;
    private final int kind;

    OutpostImpl(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    /**
     * Each call makes a fresh Layer, so no two callers share one pickup.
     */
    public final Sprite getBounds() {
        return new Layer(this.x, this.y, this.kind);
    }
}
