/*
 * Signals an RPC failure whose getErrorCode always returns -1.
 */
package com.lanladex.roof.exception;

public class RpcException extends RoofException {

    public int getErrorCode() {
        return -1;
    }
}
