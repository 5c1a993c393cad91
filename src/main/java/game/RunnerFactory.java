/*
 * Each getBounds call builds a new Runner from the same raw data.
 */
package game;

final class RunnerFactory implements BoundsProvider {
    private final int[] config;
    
    RunnerFactory(int[] config) {
        this.config = config;
    }

    @Override
    public Sprite getBounds() {
        return new Runner(config);
    }
}
