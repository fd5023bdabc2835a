/*
 * The kind of installer package; DLL is the only kind.
 */
package app.sync;

public enum InstallerType {
    DLL
}
