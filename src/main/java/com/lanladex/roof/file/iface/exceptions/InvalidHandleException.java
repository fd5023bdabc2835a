/*
 * Unchecked exception; LocalFileImpl throws it when a handle is not in its open-file map.
 */
package com.lanladex.roof.file.iface.exceptions;

public class InvalidHandleException extends RuntimeException {

}
