package com.lanladex.roof.remoteaccess;

/**
 * Told when the connection to a device is lost; errorCode is the library's code.
 */
public interface IConnectionListener {

    void connectionError(int errorCode);
}
