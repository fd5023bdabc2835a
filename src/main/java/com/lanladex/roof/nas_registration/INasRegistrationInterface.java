package com.lanladex.roof.nas_registration;

import com.lanladex.roof.capabilities.IRoofInterface;

import app.sync.AddressFuture;

/**
 * Capability interface for device registration. Each call has a blocking form and an async form
 * that returns a future.
 */
public interface INasRegistrationInterface extends IRoofInterface 
{
    public static final String CAPABILITY = "com.lacie.nas_config.nas_registration.v1";
    
	/**
	 * Do actual registration.
	 */
	void do_register();
	
	/**
	 * Do actual registration asynchronous.
	 * 
	 * @return a future completed when the registration call returns
	 */
	public AddressFuture do_register_async();
	
	/**
	 * Returns if registration is done yet.<br/>
	 */
	public boolean is_registration_done();
	
	/**
	 * Returns if registration is done yet. Runs asynchronous.<br/>
	 * 
	 * @return a future to Boolean
	 */
	public AddressFuture is_registration_done_async();
}
