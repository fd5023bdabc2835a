package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;

/**
 * The kernel32 calls that jna-platform's Kernel32 lacks or declares otherwise.
 */
public interface Kernel32Library extends StdCallLibrary {
  Kernel32Library INSTANCE = Native.load("kernel32", Kernel32Library.class, Win32Options.UNICODE_OPTIONS);

  int GetFileAttributesW(WString fileName);

  boolean CancelIo(WinNT.HANDLE file);
}
