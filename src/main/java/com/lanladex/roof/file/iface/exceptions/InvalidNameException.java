/*
 * Unchecked exception without fields; only the implicit no-argument constructor exists.
 */
package com.lanladex.roof.file.iface.exceptions;

public class InvalidNameException extends RuntimeException {

}
