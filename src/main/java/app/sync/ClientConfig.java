package app.sync;

/**
 * The client's build constants; Initializer.init is handed this class.
 */
public class ClientConfig {

    public String getVersion() {
        return "1.0.0";
    }

    public String getBuyUrl() {
        return "https://buy.lanladex.example/";
    }

    public String getHelpUrl() {
        return "https://help.lanladex.example/";
    }
}
