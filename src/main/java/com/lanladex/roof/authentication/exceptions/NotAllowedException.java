package com.lanladex.roof.authentication.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * The authenticated user may not do this (for example, list users without being an admin).
 */
public class NotAllowedException extends RoofException {
}
