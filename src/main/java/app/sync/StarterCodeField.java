package app.sync;

/** The starter code of the create-group dialog as typed at one moment. */
class StarterCodeField implements Field {
    final CreateGroupDialog dialog;
    private final String code;

    StarterCodeField(CreateGroupDialog dialog, String code) {
        this.dialog = dialog;
        this.code = code;
    }

    /** Met once a code is typed. */
    public boolean isMet() {
        return code.length() > 0;
    }
}
