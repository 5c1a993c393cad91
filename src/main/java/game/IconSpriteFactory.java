/*
 * Builds the sprite for one map icon. Kinds 1 to 3 pick fixed image pairs, kind 4 picks the
 * animated icon, and any other kind picks the default pair.
 */
package game;

final class IconSpriteFactory implements BoundsProvider {
    private final int kind;
    private final int x;
    private final int y;

    IconSpriteFactory(int kind, int x, int y) {
        this.kind = kind;
        this.x = x;
        this.y = y;
    }

    /**
     * Returns a new sprite on each call.
     */
    public final Sprite getBounds() {
        switch (kind) {
            case 1: return new IconSprite(79, 78, x, y);
            case 2: return new IconSprite(75, 74, x, y);
            case 3: return new IconSprite(85, 84, x, y);
            case 4: return new AnimatedIconSprite(x, y);
            default: return new IconSprite(77, 76, x, y);
        }
    }
}
