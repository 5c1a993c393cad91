/*
 * Collects BoundsProvider objects in a public Vector, in the order they are added.
 */
package game;

import java.util.Vector;

public final class ItemList {

    public Vector items = new Vector();

    public final void add(BoundsProvider provider) {
        this.items.addElement(provider);
    }
}
