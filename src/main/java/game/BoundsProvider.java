/*
 * Declares a single contract for objects that can hand out their bounding Sprite.
 */
package game;

public interface BoundsProvider {

    Sprite getBounds();
}
