package app.sync;

/**
 * The user's display and behaviour preferences, and the platform the program runs on. Several
 * callers ask for one value under different names; those names call the one getter.
 */
public interface ConfigSettings {

    /** 0 Windows, 1 macOS, 2 any other platform (the native libraries' names follow it). */
    int getPlatform();

    default int getOsType() {
        return getPlatform();
    }

    default int getPlatformType() {
        return getPlatform();
    }

    default int getLibraryVariant() {
        return getPlatform();
    }

    default int getLibraryMode() {
        return getPlatform();
    }

    /** Dialogs and error windows block the whole application rather than their parent. */
    boolean isApplicationModal();

    default boolean isExtended() {
        return isApplicationModal();
    }

    default boolean isExtendedErrors() {
        return isApplicationModal();
    }

    boolean isHighContrast();

    boolean isCompactLayout();

    boolean isDebugMode();

    boolean isResizeRedrawEnabled();

    /** Explorer overlay icons are refreshed after a longer delay. */
    boolean useExtendedDelay();

    /** Text wrapping of long paths: 2 breaks them with soft hyphens. */
    int getMode();

    default int getWrapMode() {
        return getMode();
    }

    /** 1 shows filter previews as a flat list. */
    int getViewMode();

    /** 0 turns toggling tree items with a double click off. */
    int getClickMode();
}
