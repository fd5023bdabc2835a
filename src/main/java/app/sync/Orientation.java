package app.sync;

/**
 * The EXIF orientation of a photo (codes 1 to 8).
 */
public enum Orientation {
    DEFAULT, FLIP_HORIZONTAL, ROTATE_180, FLIP_VERTICAL, TRANSPOSE, ROTATE_90, TRANSVERSE, ROTATE_270;

    /** Code 1 is DEFAULT; an unknown code counts as DEFAULT. */
    public static Orientation fromCode(int code) {
        return code >= 1 && code <= 8 ? values()[code - 1] : DEFAULT;
    }
}
