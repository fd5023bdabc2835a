package app.sync;

/**
 * Implemented by items that can supply a NavigationTarget.
 */
public interface Navigable
{
	NavigationTarget getNavigationTarget();
}
