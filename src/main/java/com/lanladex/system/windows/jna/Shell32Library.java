package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Shell change notifications (shell32.dll). Unicode options: SHCNF_PATHW takes a wide string.
 */
public interface Shell32Library extends StdCallLibrary {
  Shell32Library INSTANCE = Native.load("shell32", Shell32Library.class, Win32Options.UNICODE_OPTIONS);

  void SHChangeNotify(int eventId, int flags, String item1, Pointer item2);
}
