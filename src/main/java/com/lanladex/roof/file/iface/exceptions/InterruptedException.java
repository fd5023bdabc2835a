/*
 * Unchecked exception; its simple name hides java.lang.InterruptedException wherever it is
 * imported.
 */
package com.lanladex.roof.file.iface.exceptions;

public class InterruptedException extends RuntimeException {

}
