/*
 * Records one network interface's name, DHCP flag and its address, mask, gateway and DNS strings
 * as given; only the DHCP flag can change afterwards, through setDhcp.
 */
package com.lanladex.roof.nas_network;

/**
 * The settings of one network interface of the device.
 */
public class NetworkInterface {
    private String name;
    private boolean dhcp;
    private String ip;
    private String mask;
    private String gateway;
    private String dns;

    public NetworkInterface(String name, boolean dhcp, String ip, String mask, String gateway,
            String dns) {
        this.name = name;
        this.dhcp = dhcp;
        this.ip = ip;
        this.mask = mask;
        this.gateway = gateway;
        this.dns = dns;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }
}
