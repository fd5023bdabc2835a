package com.lanladex.common.security.provider;

/**
 * Loads the native encryption library (nativeaes).
 */
final class NativeEncryptionLib {
    private NativeEncryptionLib() {
    }

    static void load() {
        System.loadLibrary("nativeaes");
    }
}
