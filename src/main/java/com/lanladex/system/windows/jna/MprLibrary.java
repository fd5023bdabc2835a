/*
 * Binds two mpr.dll calls that restore mapped network drive connections, loaded with the Unicode
 * options so the W functions take wide strings.
 */
package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Reconnecting mapped network drives (mpr.dll).
 */
public interface MprLibrary extends StdCallLibrary {
  MprLibrary INSTANCE = Native.load("mpr", MprLibrary.class, Win32Options.UNICODE_OPTIONS);

  int WNetRestoreConnectionW(WinDef.HWND window, WString device);

  int WNetRestoreSingleConnectionW(WinDef.HWND window, WString device, boolean useUi);
}
