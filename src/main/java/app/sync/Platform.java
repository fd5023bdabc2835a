/*
 * Singleton that tracks this machine's network addresses and runs the registered watchers when the
 * set changes. The first register call takes a snapshot of the current addresses and schedules
 * checkNetwork every 30 s; later registrations only join the list. checkNetwork compares a fresh
 * snapshot with the stored one under the lock, stores it if it differs, then runs each watcher.
 * getSecurity and its nested types return fixed cipher settings.
 */
package app.sync;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This machine. Registered network watchers run when its set of network addresses changes
 * (checked every 30 s once a watcher is registered).
 */
public class Platform {
    private static final Platform INSTANCE = new Platform();
    private final CopyOnWriteArrayList<NetworkWatcher> watchers = new CopyOnWriteArrayList<NetworkWatcher>();
    private Set<InetAddress> addresses;

    public static Platform instance() {
        return INSTANCE;
    }

    public static Platform getInstance() {
        return INSTANCE;
    }

    public synchronized void register(NetworkWatcher watcher) {
        if (watchers.isEmpty()) {
            addresses = currentAddresses();
            // Scheduled only when the list is empty, that is at the first registration; nothing
            // here removes watchers, so the timer is set up once.
            Services.timer.schedule(30000L, 30000L, new Runnable() {
                public void run() {
                    checkNetwork();
                }
            });
        }
        watchers.add(watcher);
    }

    void checkNetwork() {
        Set<InetAddress> now = currentAddresses();
        // Only the compare-and-store holds the lock shared with register; the watchers run outside
        // it, and the copy-on-write list gives the loop a snapshot.
        synchronized (this) {
            if (now.equals(addresses)) {
                return;
            }
            addresses = now;
        }
        for (NetworkWatcher watcher : watchers) {
            watcher.run();
        }
    }

    private static Set<InetAddress> currentAddresses() {
        Set<InetAddress> result = new HashSet<InetAddress>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                result.addAll(Collections.list(nif.getInetAddresses()));
            }
        } catch (SocketException e) {
            // no interfaces to report
        }
        return result;
    }

    /** The program's encryption settings. */
    public Security getSecurity() {
        return new Security();
    }

    public static class Security {
        /** The cipher new accounts use. */
        public Cipher getCipher() {
            return new Cipher();
        }
    }

    public static class Cipher {
        /** The cipher's id: 1, AES. */
        public byte getId() {
            return 1;
        }
    }
}
