package app.sync;

/**
 * Which sections of the navigation panel the user has had content in; once set, a section stays
 * shown. Kept in the application state.
 */
public class MenuState {
    private final AppStore store;

    MenuState(AppStore store) {
        this.store = store;
    }

    private boolean is(String name) {
        return Boolean.parseBoolean(store.get("menu." + name));
    }

    private void set(String name, boolean value) {
        store.put("menu." + name, Boolean.toString(value));
    }

    public boolean isNews() {
        return is("news");
    }

    public void setNews(boolean value) {
        set("news", value);
    }

    public boolean isFriends() {
        return is("friends");
    }

    public void setFriends(boolean value) {
        set("friends", value);
    }

    public boolean isGroups() {
        return is("groups");
    }

    public void setGroups(boolean value) {
        set("groups", value);
    }

    public boolean isCloudBox() {
        return is("cloudBox");
    }

    public void setCloudBox(boolean value) {
        set("cloudBox", value);
    }
}
