/*
 * Plain holder for one volume's identifiers, description and storage figures, set and read through
 * accessors with no checks between them.
 */
package com.lanladex.roof.file.iface;

/**
 * Result of {@link IFileIO#getVolume()}.
 */
public class GetVolumeReturnValue {

    /**
     * The string fields stay null until their setter runs.
     */
    private String localIdentifier;
    private String globalIdentifier;
    private String description;
    /**
     * Both storage figures start at 0, and nothing checks free storage against total storage.
     */
    private long totalStorage;
    private long freeStorage;

    public String getLocalIdentifier() {
        return localIdentifier;
    }

    public void setLocalIdentifier(String localIdentifier) {
        this.localIdentifier = localIdentifier;
    }

    public String getGlobalIdentifier() {
        return globalIdentifier;
    }

    public void setGlobalIdentifier(String globalIdentifier) {
        this.globalIdentifier = globalIdentifier;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTotalStorage() {
        return totalStorage;
    }

    public void setTotalStorage(long totalStorage) {
        this.totalStorage = totalStorage;
    }

    public long getFreeStorage() {
        return freeStorage;
    }

    public void setFreeStorage(long freeStorage) {
        this.freeStorage = freeStorage;
    }
}
