/*
 * Supplies content-based hashing and equality for byte arrays in Trove collections, so two arrays
 * holding the same bytes act as the same key.
 */
package app.sync;

import gnu.trove.strategy.HashingStrategy;

import java.util.Arrays;

/**
 * Custom hash code and equality implementation for byte arrays.
 */
class ByteArrayHashing implements HashingStrategy {
    public int computeHashCode(Object object) {
        return hashBytes((byte[]) object);
    }

    public int hashBytes(byte[] bytes) {
        return Arrays.hashCode(bytes);
    }

    public boolean equals(Object o1, Object o2) {
        return equals((byte[]) o1, (byte[]) o2);
    }

    public boolean equals(byte[] array1, byte[] array2) {
        return Arrays.equals(array1, array2);
    }
}
