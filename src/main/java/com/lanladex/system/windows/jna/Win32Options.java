package com.lanladex.system.windows.jna;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.win32.W32APIOptions;

/**
 * The options the Windows libraries are loaded with. Off Windows, JNA refuses the stdcall
 * convention, so the libraries (stand-ins there) are called with the C convention, found on the
 * Java library path; jna-platform's Kernel32, which takes no options, is switched over by install.
 */
public final class Win32Options {
  public static final Map<String, Object> UNICODE_OPTIONS = withConvention(W32APIOptions.UNICODE_OPTIONS);

  private Win32Options() {
  }

  private static Map<String, Object> withConvention(Map<String, Object> options) {
    if (Platform.isWindows())
      return options;
    if (System.getProperty("jna.library.path") == null)
      System.setProperty("jna.library.path", System.getProperty("java.library.path", ""));
    Map<String, Object> converted = new HashMap<String, Object>(options);
    converted.put(Library.OPTION_CALLING_CONVENTION, Function.C_CONVENTION);
    return converted;
  }

  /** Makes jna-platform's Kernel32 callable here; fails as a missing library does when it is. */
  public static void install() {
    if (Platform.isWindows())
      return;
    try {
      Object handler = Proxy.getInvocationHandler(Kernel32.INSTANCE);
      Field library = handler.getClass().getDeclaredField("nativeLibrary");
      library.setAccessible(true);
      library.set(handler, NativeLibrary.getInstance("kernel32", withConvention(W32APIOptions.DEFAULT_OPTIONS)));
    } catch (LinkageError e) {
      // no kernel32 here: its callers fail as they do without the library
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot call kernel32 with the C convention", e);
    }
  }
}
