/*
 * Unchecked exception; signals that an enumeration handle has no further children.
 */
package com.lanladex.roof.file.iface.exceptions;

public class NoNextException extends RuntimeException {

}
