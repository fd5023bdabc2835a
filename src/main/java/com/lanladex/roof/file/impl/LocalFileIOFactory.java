/*
 * Supplies the "FileIO" capability as an already completed future holding a LocalFileImpl; the
 * capabilities argument is ignored.
 */
package com.lanladex.roof.file.impl;

import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.capabilities.ICapabilityFactory;
import com.lanladex.roof.file.iface.IFileIO;

import app.sync.AddressFuture;

public class LocalFileIOFactory implements ICapabilityFactory {

    public String getCapability() {
        return "FileIO";
    }

    public AddressFuture createInstance(final ICapabilities capabilities) {
        AddressFuture fileIOFuture = new AddressFuture();
        // A null root makes getRoot return the empty identifier, the virtual folder of drive
        // roots.
        fileIOFuture.setResult(new LocalFileImpl(null));
        return fileIOFuture;
    }

    public Class getInterfaceClass() {
        return IFileIO.class;
    }

}
