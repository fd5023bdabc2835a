package com.lanladex.roof.file.impl;

import java.io.File;

/**
 * Iterates the children of a File object
 *
 */
class ChildEnumeration {
    private File parent;
    private String[] childrenNames;
    protected int position;

    /**
     * (Only for overriding by sub-classes.)
     */
    ChildEnumeration() {
    }

    public ChildEnumeration(File parent) {
        this.parent = parent;
        this.childrenNames = parent.list();
        this.position = 0;
    }

    /**
     * Returns the next File, or null, if we have iterated already over all children.
     *
     * @return The next File, or null, if we have iterated already over all children.
     */
    protected File next() {
        if (childrenNames == null || position >= childrenNames.length) {
            return null;
        }
        return new File(parent, childrenNames[position++]);
    }
}
