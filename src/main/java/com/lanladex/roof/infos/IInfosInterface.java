package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.IRoofInterface;

import app.sync.AddressFuture;

/**
 * Interface for infos capability
 *
 */
public interface IInfosInterface extends IRoofInterface {

	/**
	 * the capability name
	 */
	public static final String CAPABILITY = "com.lacie.system.infos.v1";

	
	/**
	 * @return a serialized product image
	 */
	public byte[] product_image();
	
	/**
	 * @return a serialized product image
	 */
	public AddressFuture product_image_async();
	
	/**
	 * @return general infos
	 */
	public GeneralInfo get_infos();
	
	/**
	 * @return general infos
	 */
	public AddressFuture get_infos_async();
}
