package app.sync;

/**
 * What a Navigable offers: a shell extension to install.
 */
public interface NavigationTarget {
}
