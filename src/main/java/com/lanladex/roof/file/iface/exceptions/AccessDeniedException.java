/*
 * Unchecked exception with only a no-argument constructor, so it carries no message.
 */
package com.lanladex.roof.file.iface.exceptions;

public class AccessDeniedException extends RuntimeException {

}
