/*
 * Holds a handle's status and progress as two plain int fields, filled through setters and read
 * through getters; both start at 0 until set.
 */
package com.lanladex.roof.file.iface;

/**
 * Result of {@link IFileIO#getStatus(java.nio.ByteBuffer)}: the handle's status and progress.
 */
public class GetStatusReturnValue {
    private int status;
    private int progress;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
