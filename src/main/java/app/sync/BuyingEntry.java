package app.sync;

import java.util.Date;

/** A purchase of a group's storage: when, until when, with which code, how much. */
public class BuyingEntry {
    private final GroupServer.Purchase purchase;

    BuyingEntry(GroupServer.Purchase purchase) {
        this.purchase = purchase;
    }

    public Date getPurchaseDate() {
        return new Date(purchase.date);
    }

    public Date getExpiryDate() {
        return new Date(purchase.expiry);
    }

    public String getCode() {
        return purchase.code;
    }

    public long getStorageBytes() {
        return purchase.bytes;
    }

    public int getUserLicences() {
        return purchase.licences;
    }

    /** Not expired. */
    public boolean isValid() {
        return purchase.expiry > System.currentTimeMillis();
    }
}
