/*
 * Declares a network-settings capability covering hostname, DHCP, per-interface settings, proxy,
 * remote access and NTP. Each operation comes as a blocking call and an _async twin that takes the
 * same arguments but returns an AddressFuture instead of a typed result.
 */
package com.lanladex.roof.nas_network;

import com.lanladex.roof.capabilities.IRoofInterface;

import java.util.List;

import app.sync.AddressFuture;

public interface INasNetworkInterface extends IRoofInterface {
    /**
     * Capability identifier; its prefix is not this package's name, so match it as the literal
     * string.
     */
    public static final String CAPABILITY = "com.lacie.nas_config.Network.v1";

    public ConnectionStatus remote_status();
    public AddressFuture remote_status_async();
    
    public void set_remote_access(boolean enable);
    public AddressFuture set_remote_access_async(
           boolean enable);
    
    public void enable_dhcp(int iface);
    public AddressFuture enable_dhcp_async(int iface);
    
    /**
     * NetworkInterface here resolves to the type in this package, not java.net.NetworkInterface,
     * which is not imported.
     */
    public void set_network_interface(int iface, NetworkInterface net_iface);
    public AddressFuture set_network_interface_async(int iface,
            NetworkInterface net_iface);
    
    public ProxyConfig get_proxy_config();
    public AddressFuture get_proxy_config_async();

    /**
     * Raw List: the element type is not declared, so callers must cast each entry.
     */
    public List get_network_interfaces();
    public AddressFuture get_network_interfaces_async();

    public boolean get_remote_access_status();
    public AddressFuture get_remote_access_status_async();

    public void set_hostname(String value);
    public AddressFuture set_hostname_async(
            String value);

    public boolean get_enable_ntp();
    public AddressFuture get_enable_ntp_async();
    
    public String get_hostname();
    public AddressFuture get_hostname_async();
    
    public void set_proxy_config(ProxyConfig pc);
    public AddressFuture set_proxy_config_async(ProxyConfig pc);
    
    public String get_ntp_server();
    public AddressFuture get_ntp_server_async();
    
    public int get_ntp_status();
    public AddressFuture get_ntp_status_async();
    
    public void set_ntp_server(String server);
    public AddressFuture set_ntp_server_async(String server);
    
    public void set_enable_ntp(boolean enabled);
    public AddressFuture set_enable_ntp_async(boolean enabled);
}
