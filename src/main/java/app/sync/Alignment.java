package app.sync;

/**
 * Where a control is aligned (DialogHandler.layoutControl); no member is read yet.
 */
public class Alignment {
}
