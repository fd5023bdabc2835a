package app.sync;

/**
 * The names of node type codes, as shown to the user.
 */
public final class TypeNames {
    private TypeNames() {
    }

    public static String label(byte typeCode) {
        switch (typeCode) {
            case 7:
                return Messages.getString("TypeNames.share");
            case 15:
                return Messages.getString("TypeNames.folder");
            case 18:
                return Messages.getString("TypeNames.file");
            default:
                return Messages.getString("TypeNames.device");
        }
    }
}
