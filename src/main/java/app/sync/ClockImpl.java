/*
 * Implements Clock without adding members; durations come from the static Clock.milliTime.
 */
package app.sync;

public class ClockImpl implements Clock {
}
