/*
 * Unchecked exception with no message or cause, built with no arguments.
 */
package com.lanladex.roof.file.iface.exceptions;

public class InvalidPathException extends RuntimeException {

}
