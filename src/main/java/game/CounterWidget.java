/*
 * Zero-height Separator with count 1, or count tenths of font 0's spacing tall.
 */
package game;

public final class CounterWidget
extends Separator {
    public int count = 1;

    public CounterWidget() {
        super(0, 1);
    }

    public CounterWidget(int count) {
        super(count, 0);
        this.count = count;
    }
}
