/*
 * Unchecked exception, unlike java.util.concurrent.TimeoutException, which is a checked exception.
 */
package com.lanladex.roof.file.iface.exceptions;

public class TimeoutException extends RuntimeException {

}
