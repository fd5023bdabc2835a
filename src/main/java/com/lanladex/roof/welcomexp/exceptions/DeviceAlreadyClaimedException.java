package com.lanladex.roof.welcomexp.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * The device is already claimed by an account.
 */
public class DeviceAlreadyClaimedException extends RoofException {
}
