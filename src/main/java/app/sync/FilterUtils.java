/*
 * Static helpers for filter entries and override rules: finding and removing entries by name,
 * turning a relative path into the regular expression an override uses, and taking a parent path.
 * The regex builders and the override matchers share the same escaping, so a rule can be
 * recognised as an override by comparing its pattern text.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterUtils
{
  /**
   * Removes only the first entry with that name and reports whether one was removed.
   */
  public static boolean removeByName(String aName, ArrayList aList)
  {
    int index = -1;
    for (int i = 0; i < aList.size(); i++) {
      if (((FilterEntry)aList.get(i)).getName().equals(aName)) {
        index = i;
        break;
      }
    }
    if (index != -1) {
      aList.remove(index);
      return true;
    }
    return false;
  }

  public static boolean containsName(String aName, ArrayList aList)
  {
    Iterator iterator = aList.iterator();
    while (iterator.hasNext()) {
      if (((FilterEntry)iterator.next()).getName().equals(aName))
        return true;
    }
    return false;
  }

  public static boolean matchesFileOverride(String aName, FilterRule aRule) {
    return ((aRule != null) && (aRule instanceof PatternRule) && (((PatternRule)aRule).isRegex()) && (((PatternRule)aRule).getPattern().equals(escapeRegex(aName))));
  }

  public static boolean matchesFolderOverride(String aName, FilterRule aRule)
  {
    return ((aRule != null) && (aRule instanceof PatternRule) && (((PatternRule)aRule).isRegex()) && (((PatternRule)aRule).getPattern().equals(toRecursiveRegex(aName))));
  }

  public static String toRecursiveRegex(String aRelativePath)
  {
    String simplePath = aRelativePath.replace("\\", "/");
    // Backslashes become '/' first and the escape set holds no backslash, so an inserted escape is
    // never escaped again.
    for (char escape : REGEX_CHARS.toCharArray())
    {
      simplePath = simplePath.replace(new StringBuilder().append(escape).toString(), new StringBuilder("\\").append(escape).toString());
    }
    return new StringBuilder(String.valueOf(simplePath)).append("(/.*)?").toString();
  }

  public static String escapeRegex(String aRelativePath)
  {
    String simplePath = aRelativePath.replace("\\", "/");
    for (char escape : REGEX_CHARS.toCharArray())
    {
      simplePath = simplePath.replace(new StringBuilder().append(escape).toString(), new StringBuilder("\\").append(escape).toString());
    }
    return simplePath;
  }

  /**
   * Cuts at the last '/', so "a/b/c" gives "a/b", and "a" gives "", the root.
   */
  public static String parentPath(String aRelativeFileName)
  {
    assert (!aRelativeFileName.equals("")) : "Can not resolve file name from relative path to root";
    String simplePath = aRelativeFileName.replace("\\", "/");
    int index = 0;
    if (simplePath.contains("/") && (aRelativeFileName.length() > 1)) {
      index = simplePath.lastIndexOf("/");
    }

    return simplePath.substring(0, index);
  }

  // Characters escaped when a path is turned into a regular expression.
  public static String REGEX_CHARS = ".(){}^$+?|,[]";
}
