/*
 * Marks the empty identifier seen by fromIdentifier; as an ErrorException it stays unchecked.
 */
package com.lanladex.roof.file.impl;

import com.lanladex.roof.file.iface.exceptions.ErrorException;

class RootIdentifierException extends ErrorException {

}
