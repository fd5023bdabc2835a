/*
 * Listener interface that declares no methods beyond BaseListener.
 */
package app.sync;

public interface GroupFacadeListener extends BaseListener {
}
