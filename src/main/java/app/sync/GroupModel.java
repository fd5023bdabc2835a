package app.sync;

import java.util.ArrayList;

/** A group's storage as its storage tab shows it: usage, purchases, and the redeeming of codes. */
public interface GroupModel {
    GroupQuota getUsage();

    String getSummary();

    ArrayList getEntries();

    TaskState getStatus();

    /** The message of the last redeem's failure, null if it succeeded. */
    String getError();

    void redeem(String code);

    StorageModel getStorageModel();
}
