/*
 * Java side of a native remote access client. The constructor loads a platform-dependent chain of
 * native libraries, then passes the address blob to the native init. connect and connectRelayed
 * encode the remote device key, call native methods with a fixed timeout, and turn the native
 * status code into a boolean. Connection state and port mapping come straight from native methods.
 * The native side reports failures through connectionError, which forwards them to the listener
 * set by setConnectionListener.
 */
package com.lanladex.roof.remoteaccess;

import java.net.InetAddress;

import app.sync.AppContext;
import app.sync.ByteBlob;
import app.sync.ConfigSettings;
import app.sync.KeyEncoding;
import app.sync.UserKey;

public class RemoteAccessClientJNI
{
    private long clientPointer;
    private IConnectionListener connectionListener;

    public RemoteAccessClientJNI(ByteBlob byteBlob) {
        // Platform-specific native dependencies
        if (AppContext.getInstance().getServices().get(ConfigSettings.class).getPlatformType() == 0) {
            System.loadLibrary("glib-2-vs9");
            System.loadLibrary("gthread-2-vs9");
            System.loadLibrary("libeay32");
        } else if (AppContext.getInstance().getServices().get(ConfigSettings.class).getPlatformType() == 1) {
            System.loadLibrary("intl");
            System.loadLibrary("glib-2");
            System.loadLibrary("gthread-2");
        } else {
            System.loadLibrary("glib-2.0");
            System.loadLibrary("gthread-2.0");
        }

        // The libraries load in this order so that each one's native dependencies are already
        // loaded when it is loaded.
        System.loadLibrary("PAL");

        System.loadLibrary("bwSerialize");

        System.loadLibrary("bwWhitelist");

        System.loadLibrary("LanladexServersCommon");

        System.loadLibrary("bwMuxer");

        System.loadLibrary("bwLanladexID");

        System.loadLibrary("bwDeviceIdentification");
        System.loadLibrary("bwGenericID");
        System.loadLibrary("bwMeMyselfAndI");

        System.loadLibrary("bwCryptoToolbox");
        System.loadLibrary("bwCryptoToolboxImpl");
        System.loadLibrary("bwClientServerBase");
        System.loadLibrary("bwRemoteAccessClient");

        System.loadLibrary("RemoteAccessClientJNI");

        // Called only after every library is loaded, because a native method cannot be linked
        // until the library that defines it is loaded.
        init(byteBlob.getData());
    }
    
    public void setConnectionListener(IConnectionListener listener) {
        connectionListener = listener;
    }
    
    /**
     * Callback from JNI.
     * 
     * @param error Connection error
     */
    private void connectionError(int error) {
        // The field is read once into a local, so a listener cleared by another thread between the
        // null check and the call cannot cause a NullPointerException.
        IConnectionListener listener = connectionListener;
        if (listener != null) {
            listener.connectionError(error);
        }
    }

    protected void finalize() {
        disposeNative();
    }
    
    // Native methods
    private native void init(byte[] addressId);

    private native void disposeNative();

    public native boolean isConnected();

    public boolean connect(InetAddress ipAddress, int port, UserKey remoteDeviceKey) {
        // Only a native result of 0 yields true; any other code, for example 1 or -1, yields
        // false.
        int result = this.connect(ipAddress, port, 10000, KeyEncoding.encode(remoteDeviceKey.getEncoded()));
        if (result == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    private native int connect(InetAddress ipAddress, int port, int timeout, byte[] remoteDeviceKey);

    public boolean connectRelayed(InetAddress ipAddress, int port, long conversationId, UserKey remoteDeviceKey) {
        // Works like connect, but also passes the conversation id and uses a larger fixed timeout
        // of 60000 instead of 10000.
        int result = this.connectRelayed(ipAddress, port, conversationId, 60000, KeyEncoding.encode(remoteDeviceKey.getEncoded()));
        if (result == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    private native int connectRelayed(InetAddress ipAddress, int port, long conversationId, int timeout, byte[] remoteDeviceKey);
    
    public native int mapRemotePortToLocalPort(int remotePort);
    
    public native boolean unmapRemotePortFromLocalPort(int remotePort);

}
