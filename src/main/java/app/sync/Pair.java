package app.sync;

/**
 * Two values; the second is the pair's value.
 */
public class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getValue() {
        return second;
    }
}
