/*
 * Unchecked exception; LocalFileImpl.read throws it when the offset is at or past the end of the
 * file.
 */
package com.lanladex.roof.file.iface.exceptions;

public class EndOfFileException extends RuntimeException {

}
