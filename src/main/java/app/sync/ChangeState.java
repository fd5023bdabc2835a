/*
 * Pending action for a user entry, carried out or skipped by commit.
 */
package app.sync;

public enum ChangeState {

	DELETED, CHANGED, ADDED, UNMODIFIED;
}
