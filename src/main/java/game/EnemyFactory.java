/*
 * Builds a new Enemy from the stored config on each getBounds call.
 */
package game;

final class EnemyFactory implements BoundsProvider {


    EnemyFactory(int[] config) {
        this.config = config;
    }

    public final Sprite getBounds() {
        return new Enemy(this.config);
    }

    private final int[] config;
}
