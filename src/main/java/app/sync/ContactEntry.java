package app.sync;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A contact of the logged-in user, as UserContext.getVolumes().listContacts() lists them: the
 * contact's user and the future of the contact's details.
 */
public interface ContactEntry {
    ContactUser getUser();

    ContactFuture getFuture();

    /** Puts the contacts in their order: by user name, ignoring case. */
    static void prepare(List entries) {
        final Comparator names = new CaseInsensitiveComparator();
        Collections.sort(entries, new Comparator() {
            public int compare(Object a, Object b) {
                return names.compare(((ContactEntry) a).getUser().getName(), ((ContactEntry) b).getUser().getName());
            }
        });
    }
}
