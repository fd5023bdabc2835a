/*
 * Unchecked exception; LocalFileImpl throws it when a file to open or a resolved path is missing.
 */
package com.lanladex.roof.file.iface.exceptions;

public class DoesNotExistException extends RuntimeException {

}
