package com.lanladex.roof.nas_network;

/**
 * The device's web proxy: whether it is used, its host and port, and the login for it.
 */
public class ProxyConfig {
    private boolean enabled;
    private String host;
    private int port;
    private String login;
    private String password;

    public ProxyConfig(boolean enabled, String host, int port, String login, String password) {
        this.enabled = enabled;
        this.host = host;
        this.port = port;
        this.login = login;
        this.password = password;
    }

}
