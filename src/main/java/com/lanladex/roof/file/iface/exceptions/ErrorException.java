/*
 * Unchecked catch-all failure; the handle-limit and empty-identifier exceptions extend it.
 */
package com.lanladex.roof.file.iface.exceptions;

public class ErrorException extends RuntimeException {

}
