/*
 * Presents a SimpleUser through a flatter accessor API: every getter and setter forwards to the
 * single held SimpleUser, so the wrapper keeps no user state of its own. Equality and hashing rest
 * on the login alone, and isInvited reads the account string through NodeSpec.
 */
package com.lanladex.roof.nas_config;

import app.sync.NodeSpec;

public class SimpleUserWrapper {

    private SimpleUser user;

    public SimpleUserWrapper(int id, String login, String email, String comment,
            boolean admin, String lanladexAccount) {
        this.user = new SimpleUser(id, login, email, comment, admin, lanladexAccount);
    }

    /**
     * Keeps the given instance rather than a copy, so setters here change the same SimpleUser that
     * any other holder sees.
     */
    public SimpleUserWrapper(SimpleUser user) {
        this.user = user;
    }

    public SimpleUser getUser() {
        return user;
    }

    public int getId() {
        return user.getId();
    }

    public String getLogin() {
        return user.getLogin();
    }

    public String getEmail() {
        return user.getEmail();
    }

    public String getComment() {
        return user.getComment();
    }

    public boolean isAdmin() {
        return user.getIs_admin();
    }

    public String getLanladex_account() {
        return user.getLanladex_account();
    }

    public void setId(int id) {
        this.user.setId(id);
    }

    public void setLogin(String login) {
        this.user.setLogin(login);
    }

    public void setEmail(String email) {
        this.user.setEmail(email);
    }

    public void setComment(String comment) {
        this.user.setComment(comment);
    }

    public void setAdmin(boolean admin) {
        this.user.setIs_admin(admin);
    }

    public void setLanladex_account(String lanladex_account) {
        this.user.setLanladex_account(lanladex_account);
    }

    @Override
    public int hashCode() {
        // Hashes only the login, matching equals; a null login makes this throw
        // NullPointerException.
        String login = getLogin();
        return login.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers with the same login are equal even when their id, email or admin flag
        // differ.
        if ((obj instanceof SimpleUserWrapper) && getLogin().equals(((SimpleUserWrapper) obj).getLogin()))
            return true;
        return false;
    }

    public boolean isInvited() {
        String account = getLanladex_account();
        // A user without an account is never invited, and null never reaches NodeSpec.parse.
        if (account == null) {
            return false;
        }
        NodeSpec spec = NodeSpec.parse(account);
        // element type 39 marks an invited account
        if (spec.getElementType() == 39) {
            return true;
        }
        return false;
    }
}
