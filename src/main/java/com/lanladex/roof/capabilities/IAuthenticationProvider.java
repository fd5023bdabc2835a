package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.DeviceNotClaimedException;

import app.sync.ByteBlob;
import app.sync.UserKey;

/**
 * Supplies the credentials used to authenticate to a device.
 *
 */
public interface IAuthenticationProvider {
	/**
	 * Either value may be null. That skips password authentication.
	 */
	public String getUsername();
	public String getPassword();

	/**
	 * user side certificate used for certificate authentication
	 */
	public ByteBlob getUserCertificate() throws DeviceNotClaimedException;

	/**
	 * user side private key used for certificate authentication
	 */
	public UserKey getUserPrivateKey() throws DeviceNotClaimedException;
}
