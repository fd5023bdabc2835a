/*
 * Unchecked exception with just the implicit no-argument constructor and no extra state.
 */
package com.lanladex.roof.file.iface.exceptions;

public class QuotaExceededException extends RuntimeException {

}
