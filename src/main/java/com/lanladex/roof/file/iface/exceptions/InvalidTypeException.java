/*
 * Unchecked exception; LocalFileImpl.findChild throws it when the key cannot be listed as a
 * folder.
 */
package com.lanladex.roof.file.iface.exceptions;

public class InvalidTypeException extends RuntimeException {

}
