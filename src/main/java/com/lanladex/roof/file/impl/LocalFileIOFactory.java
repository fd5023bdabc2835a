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
        AddressFuture n = new AddressFuture();
        n.setResult(new LocalFileImpl(null));
        return n;
    }

    public Class getInterfaceClass() {
        return IFileIO.class;
    }

}
