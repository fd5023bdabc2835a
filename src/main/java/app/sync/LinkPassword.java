package app.sync;

/** The password of a group's secret link; a new one gets a generated password. */
public class LinkPassword {
    private String password;

    public LinkPassword() {
        this(PasswordGenerator.generate(6, 8));
    }

    public LinkPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
