/*
 * Enumerates the drive roots from LocalFileImpl.listRoots, captured at construction, returning
 * each root File itself.
 */
package com.lanladex.roof.file.impl;

import java.io.File;

class VolumesEnumeration extends ChildEnumeration {
    private File[] children;

    public VolumesEnumeration() {
        this.children = LocalFileImpl.listRoots();
    }

    @Override
    protected File next() {
        if (position >= children.length) {
            return null;
        }
        return children[position++];
    }

}
