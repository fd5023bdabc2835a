/*
 * Holds one batch of enumerated children as separate lists and arrays, filled through the setters
 * and read back through the getters. Each setter keeps the reference it is given rather than a
 * copy, so later changes by the caller show through the getters. Nothing checks that the
 * collections have matching lengths.
 */
package com.lanladex.roof.file.iface;

import java.util.List;

/**
 * Result of {@link IFileIO#getNextChildrenWithAttributes(java.nio.ByteBuffer, int)}:
 * the child ids together with their names, types, dates and sizes.
 */
public class GetNextChildrenWithAttributesReturnValue {

    /**
     * Raw List, so element types are not checked at compile time; every field stays null until its
     * setter runs.
     */
    private List childIds;
    private List names;
    private int[] types;
    private long[] creationDates;
    private long[] modificationDates;
    private long[] fileSizes;

    public List getChildIds() {
        return childIds;
    }

    public void setChildIds(List childIds) {
        this.childIds = childIds;
    }

    public List getNames() {
        return names;
    }

    public void setNames(List names) {
        this.names = names;
    }

    public int[] getTypes() {
        return types;
    }

    public void setTypes(int[] types) {
        this.types = types;
    }

    public long[] getCreationDates() {
        return creationDates;
    }

    public void setCreationDates(long[] creationDates) {
        this.creationDates = creationDates;
    }

    public long[] getModificationDates() {
        return modificationDates;
    }

    public void setModificationDates(long[] modificationDates) {
        this.modificationDates = modificationDates;
    }

    public long[] getFileSizes() {
        return fileSizes;
    }

    public void setFileSizes(long[] fileSizes) {
        this.fileSizes = fileSizes;
    }
}
