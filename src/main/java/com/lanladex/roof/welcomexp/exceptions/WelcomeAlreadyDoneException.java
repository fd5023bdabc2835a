package com.lanladex.roof.welcomexp.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * The device's welcome is already done, so its admin can no longer be set this way.
 */
public class WelcomeAlreadyDoneException extends RoofException {
}
