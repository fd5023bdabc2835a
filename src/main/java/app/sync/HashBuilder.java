package app.sync;

/**
 * Combines values into one hash code.
 */
public class HashBuilder {
    private int hash = 17;

    public HashBuilder addLong(long value) {
        hash = 31 * hash + (int) (value ^ (value >>> 32));
        return this;
    }

    public int build() {
        return hash;
    }
}
