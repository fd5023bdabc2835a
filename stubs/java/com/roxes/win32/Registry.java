package com.roxes.win32;

/**
 * Stand-in for the Windows registry library (not served by any registry; the Windows registry
 * is missing here). A key's values are read from system properties named
 * "win32.registry.&lt;hkey&gt;\&lt;subKey&gt;\&lt;value name&gt;"; a missing value throws
 * Win32Exception, as a missing registry value does.
 */
public class Registry {
  private final String path;

  public Registry(int hkey, String subKey) throws Win32Exception {
    this.path = "win32.registry." + hkey + "\\" + subKey + "\\";
  }

  public String getStringValue(String name) throws Win32Exception {
    String value = System.getProperty(path + name);
    if (value == null)
      throw new Win32Exception("Registry value not found: " + path + name);
    return value;
  }

  public boolean getBooleanValue(String name) throws Win32Exception {
    String value = getStringValue(name);
    return value.equals("1") || Boolean.parseBoolean(value);
  }
}
