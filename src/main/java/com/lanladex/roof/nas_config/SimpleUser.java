/*
 * Holds one device user account as fields set together by the constructor and each changeable
 * afterwards through its own setter.
 */
package com.lanladex.roof.nas_config;

/**
 * A user account on the device.
 */
public class SimpleUser {
    private int id;
    private String login;
    private String email;
    private String comment;
    private boolean is_admin;
    private String lanladex_account;

    /**
     * Stores every argument as given with no checks, so a null login or email is kept as is.
     */
    public SimpleUser(int id, String login, String email, String comment, boolean is_admin,
            String lanladex_account) {
        this.id = id;
        this.login = login;
        this.email = email;
        this.comment = comment;
        this.is_admin = is_admin;
        this.lanladex_account = lanladex_account;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public String getLanladex_account() {
        return lanladex_account;
    }

    public void setLanladex_account(String lanladex_account) {
        this.lanladex_account = lanladex_account;
    }

    /**
     * Prints the login with the id and, only for an admin, an admin tag: login "guest", id 3 and
     * is_admin true give "guest (3, admin)", while a non-admin gives "guest (3)"; a null login
     * prints as "null".
     */
    @Override
    public String toString() {
        return login + " (" + id + (is_admin ? ", admin" : "") + ")";
    }
}
