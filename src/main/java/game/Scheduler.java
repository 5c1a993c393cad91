/*
 * A single instance, created lazily, that keeps input listeners in a Vector ordered by getKind,
 * highest first. SmoothFollower adds itself in start and removes itself in stop.
 */
package game;

import java.util.Vector;

public final class Scheduler {
    private static Scheduler instance;
    public Vector entries = new Vector();

    public static Scheduler get() {
        if (instance != null) return instance;
        instance = new Scheduler();
        return instance;
    }

    private Scheduler() {
    }

    // Keeps the entries ordered by descending kind.
    public final void add(InputListener listener) {
        int kind = 0;
        int index = 0;
        kind = listener.getKind();
        // Passes only entries of higher kind, so a new listener goes ahead of existing ones of
        // equal kind. For example, adding kind 7 to kinds [9, 7, 7] inserts it at index 1.
        while (index < this.entries.size() && kind < ((InputListener)this.entries.elementAt(index)).getKind()) {
            ++index;
        }
        if (index < this.entries.size()) {
            this.entries.insertElementAt(listener, index);
            return;
        }
        this.entries.addElement(listener);
    }

    public final void remove(InputListener listener) {
        // removeElement drops one occurrence per call, so the loop also removes duplicates.
        while (this.entries.removeElement(listener)) {
        }
    }
}
