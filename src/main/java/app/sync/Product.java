package app.sync;

/**
 * The product this build is: the alternate edition (system property "alternateEdition") shows its
 * own icons.
 */
public class Product {
    public static boolean alternateEdition = Boolean.getBoolean("alternateEdition");
}
