package com.roxes.win32;

/**
 * Stand-in for the Windows registry library (not served by any registry): a registry call
 * failed, e.g. the key or value is missing.
 */
public class Win32Exception extends Exception {
  private static final long serialVersionUID = 1L;

  public Win32Exception(String message) {
    super(message);
  }
}
