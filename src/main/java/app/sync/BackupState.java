/*
 * States a backup task moves through, from setup to finished.
 */
package app.sync;

public enum BackupState {
	INIT, SYNC, WAITING_FOR_TRANSACTIONS, FINISHED
}
