/*
 * The kinds of component that a ComponentInstallation reports from getType.
 */
package app.sync;

public enum ComponentType {
    CBFS,
    EXPLORER_INTEGRATION
}
