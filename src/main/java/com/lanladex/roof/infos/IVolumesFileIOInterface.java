package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.IRoofInterface;

import java.util.List;

import app.sync.AddressFuture;

/**
 * Interface for the volumes capability: the device's volumes.
 */
public interface IVolumesFileIOInterface extends IRoofInterface {

    /**
     * the capability name
     */
    public static final String CAPABILITY = "com.lacie.system.volumes_fileio.v1";

    public List get_infos();

    public AddressFuture get_infos_async();

    public int get_number_of_volumes();

    public AddressFuture get_number_of_volumes_async();
}
