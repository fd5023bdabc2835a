package com.lanladex.roof.exception;

/**
 * The device is not claimed, so there are no certificate credentials for it.
 */
public class DeviceNotClaimedException extends RoofException {
}
