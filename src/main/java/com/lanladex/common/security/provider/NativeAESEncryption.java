/*
 * Implements the encryption scheme by passing the key bytes, input buffer, IV and flags to native
 * processAES; one overload returns a result buffer, the other writes into a caller-given output
 * buffer.
 */
package com.lanladex.common.security.provider;

import java.nio.ByteBuffer;

import app.sync.CipherKey;
import app.sync.EncryptionScheme;

public class NativeAESEncryption implements EncryptionScheme {
	static {
		NativeEncryptionLib.load();
	}

	public ByteBuffer transform(CipherKey key, ByteBuffer input, byte[] iv,
			boolean encrypt, boolean appendTag) {
		return processAES(key.getKeyBytes(), input, iv, encrypt, appendTag);
	}

	public void transformInto(CipherKey key, ByteBuffer input,
			ByteBuffer output, byte[] iv, boolean encrypt, boolean appendTag) {
		processAES(key.getKeyBytes(), input, output, iv, encrypt, appendTag);
	}

	private native ByteBuffer processAES(byte[] keyData, ByteBuffer input,
			byte[] iv, boolean encrypt, boolean appendTag);

	private native void processAES(byte[] keyData, ByteBuffer input,
			ByteBuffer output, byte[] iv, boolean encrypt, boolean appendTag);
}
