/*
 * A Store whose only state is an untyped attribute map, empty on creation.
 */
package app.sync;

import java.util.HashMap;
import java.util.Map;

public class AttributeContainer implements Store {
    Map attributes = new HashMap();
}
