package app.sync;

/**
 * Extra layout settings of a control (DialogHandler.layoutControl); no member is read yet.
 */
public class LayoutData {
}
