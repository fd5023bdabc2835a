/*
 * Holds an entry's name and gives each new entry its own AttributeContainer as its store.
 */
package app.sync;

public class NamedEntry {
    private String name;
    private Store store;

    public NamedEntry(String name) {
        this.name = name;
        this.store = new AttributeContainer();
    }

    public String getName() {
        return name;
    }
}
