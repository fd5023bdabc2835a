package app.sync;

/**
 * Names an image of the program's resources by its path, such as "misc/pencil.png"; load gives a
 * holder that creates it.
 */
public class ImageLoader implements ImageSource {
    private final String path;

    public ImageLoader(String path) {
        this.path = path;
    }

    String getPath() {
        return path;
    }

    public ImageHolder load() {
        return new ImageHolder(this);
    }

    @Override
    public ImageHolder toHolder() {
        return load();
    }
}
