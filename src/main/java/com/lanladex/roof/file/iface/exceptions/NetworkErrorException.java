/*
 * Unchecked exception with no added state or custom constructors.
 */
package com.lanladex.roof.file.iface.exceptions;

public class NetworkErrorException extends RuntimeException {

}
