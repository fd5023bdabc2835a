/*
 * Supplies the "FileIO" capability over SFTP. createInstance returns a future at once. When the
 * device connection to SFTP_PORT opens, the listener builds an SFTPFileIO rooted at "/" with the
 * capabilities' authentication provider and completes the future with it. If the connection fails,
 * or the build throws an IOException or authentication error, the future gets an exception
 * instead.
 */
package com.lanladex.roof.file.impl;

import com.lanladex.roof.authentication.exceptions.AuthenticationErrorException;
import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.capabilities.ICapabilityFactory;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.file.iface.IFileIO;

import java.io.IOException;
import java.net.InetSocketAddress;

import app.sync.AddressFuture;
import app.sync.AddressFutureListener;

public class SFTPFileIOFactory  implements ICapabilityFactory {

    /** The SSH port; the setting lanladex.sftp.port points it at a device stand-in. */
    public static final int SFTP_PORT = Integer.getInteger("lanladex.sftp.port", 22);

    public String getCapability() {
        return "FileIO";
    }

    public AddressFuture createInstance(final ICapabilities capabilities) {
        final AddressFuture fileIOFuture = new AddressFuture();
        capabilities.getDeviceConnection().openConnectionAsync(SFTP_PORT).addListener(new AddressFutureListener<InetSocketAddress>() {

            public void notifySucceeded(AddressFuture future, InetSocketAddress result) {
                try {
                    fileIOFuture.setResult(new SFTPFileIO(result, "/", capabilities.getAuthenticationProvider()));
                } catch (IOException e) {
                    // I/O failures are wrapped in RoofException, while authentication errors pass
                    // through unchanged.
                    fileIOFuture.setException(new RoofException(e));
                } catch (AuthenticationErrorException e) {
                    fileIOFuture.setException(e);
                }
            }

            public void notifyFailed(AddressFuture future, Exception exception) {
                // An exception that is already a RoofException is passed on as is rather than
                // wrapped again.
                fileIOFuture.setException(exception instanceof RoofException ? (RoofException)exception : new RoofException(exception));
            }
        });
        return fileIOFuture;
    }

    public Class getInterfaceClass() {
        return IFileIO.class;
    }

}
