package com.lanladex.roof.nas_config.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * No user on the device has the given id.
 */
public class UserNotFoundException extends RoofException {
}
