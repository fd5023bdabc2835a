package app.sync;

/**
 * The header row of a section of the navigation tree.
 */
public class SectionItem extends NavItem {

    public SectionItem(Section section) {
        super(section, null);
    }

    @Override
    public boolean isRoot() {
        return true;
    }
}
