/*
 * Holds an editable copy of a filter configuration. Entries and overrides are copied from a
 * NameListsRecord, and the pattern entries are also kept as one editable text. That text is turned
 * back into entries only when toConfig runs, which both save and createPreview call, so edits made
 * through setPatternText take effect there. A dirty flag records changes, and active mirrors
 * whether the pattern entries are enabled.
 */
package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterConfig
{
  private static final String REGEX = "<regex>";
  private ArrayList entries;
  private ArrayList overrides;
  private String filePath;
  private String patternText;
  private boolean dirty;
  private ColorPalette settings;
  private boolean active;
  private boolean inverted;

  /**
   * load marks the object dirty, so dirty is reset at the end. active starts false and becomes
   * true when any loaded pattern entry is active.
   */
  public static FilterConfig create(String aPath, NameListsRecord aConfig, ColorPalette settings, boolean aInverted)
  {
    FilterConfig config = new FilterConfig();
    config.load(aConfig);
    config.active = false;
    config.setFilePath(aPath);
    for (PatternFilter pattern : (ArrayList<PatternFilter>) config.getPatterns()) {
      if (pattern.isActive()) {
        config.active = true;
        break;
      }
    }
    config.patternText = config.buildPatternText();
    config.settings = settings;
    config.dirty = false;
    config.inverted = aInverted;
    return config;
  }

  public ArrayList getOtherEntries()
  {
    ArrayList others = new ArrayList();
    for (FilterEntry entry : (ArrayList<FilterEntry>) this.entries) {
      if (!(entry instanceof PatternFilter)) {
        others.add(entry);
      }
    }
    return others;
  }

  public ColorPalette getSettings() {
    return this.settings;
  }

  public ArrayList getPatterns() {
    ArrayList result = new ArrayList();
    for (FilterEntry entry : (ArrayList<FilterEntry>) this.entries) {
      if ((entry instanceof PatternFilter))
        result.add((PatternFilter)entry);
    }
    return result;
  }

  /**
   * Splits on ';' or ',' and trims each piece. Blank pieces are skipped but still count in the
   * numbering, so "a; ;<regex>b" gives "Pattern 1" plain "a" and "Pattern 3" regex "b". Every new
   * pattern takes the current active flag.
   */
  private ArrayList parsePatterns(String aPatterns) {
    ArrayList result = new ArrayList();
    if (aPatterns.equals(""))
      return result;
    String[] patterns = aPatterns.split("[;,]");
    for (int i = 0; i < patterns.length; i++) {
      if ((patterns[i].trim().equals("")))
        continue;
      result.add(toPattern(new StringBuilder("Pattern ").append(i + 1).toString(), this.active, patterns[i].trim()));
    }
    return result;
  }

  /** A typed pattern; one that starts with "<regex>", as buildPatternText writes it, is a regex. */
  static PatternFilter toPattern(String aName, boolean aActive, String aPattern) {
    // Only a leading marker counts, so "x<regex>" stays a plain pattern.
    boolean regex = aPattern.startsWith(REGEX);
    return new PatternFilter(aName, aActive, true, (byte)4, regex, regex ? aPattern.substring(REGEX.length()) : aPattern);
  }

  /**
   * Old pattern entries are removed by name before the text is parsed, so the pattern entries are
   * rebuilt from the text. If a parsed name still clashes with a remaining entry, the pattern text
   * is appended to it, as in "Pattern 1 :a".
   */
  private void updatePatterns(String aPatterns)
  {
    ArrayList patterns = getPatterns();
    for (PatternFilter pattern : (ArrayList<PatternFilter>) patterns) {
      FilterUtils.removeByName(pattern.getName(), this.entries);
    }
    ArrayList newPatterns = parsePatterns(aPatterns);
    for (PatternFilter pattern : (ArrayList<PatternFilter>) newPatterns) {
      if (FilterUtils.containsName(pattern.getName(), this.entries)) {
        pattern.setName(new StringBuilder(String.valueOf(pattern.getName())).append(" :").append(pattern.getPattern()).toString());
      }
      this.entries.add(pattern);
    }
  }

  public void setPatternText(String aPatternText)
  {
    markDirty();
    this.patternText = aPatternText;
  }

  /**
   * Each pattern is followed by " ; " and regex ones get the marker, e.g. "a ; <regex>b ; ";
   * parsePatterns splits and trims this back into the same patterns.
   */
  public String buildPatternText() {
    String patternString = "";
    for (PatternFilter pattern : (ArrayList<PatternFilter>) getPatterns()) {
      if (pattern.isRegex()) {
        patternString = new StringBuilder(String.valueOf(patternString)).append(REGEX).toString();
      }
      patternString = new StringBuilder(String.valueOf(patternString)).append(pattern.getPattern()).append(" ; ").toString();
    }
    return patternString;
  }

  /**
   * Only a real change marks dirty. Pattern entries that toConfig rebuilds later also take this
   * flag, because parsePatterns uses it.
   */
  public void setActive(boolean aActive)
  {
    if (this.active != aActive) {
      markDirty();
      this.active = aActive;
      for (PatternFilter pattern : (ArrayList<PatternFilter>) getPatterns())
        pattern.setActive(aActive);
    }
  }

  public boolean hasNoOverrides()
  {
    return this.overrides.isEmpty();
  }

  public boolean isInverted()
  {
    return this.inverted;
  }

  public void clearOverrides()
  {
    markDirty();
    this.overrides.clear();
  }

  public void load(NameListsRecord aConfig)
  {
    markDirty();
    this.entries = new ArrayList();
    this.overrides = new ArrayList();
    for (FilterEntry fileEntry : (List<FilterEntry>) aConfig.getFirstList()) {
      this.entries.add(fileEntry.copy());
    }
    for (FilterEntry overrideEntry : (List<FilterEntry>) aConfig.getSecondList())
      this.overrides.add(overrideEntry.copy());
  }

  /**
   * Rebuilds the pattern entries from patternText first, so each call replaces them with freshly
   * parsed ones.
   */
  public NameListsRecord toConfig()
  {
    updatePatterns(this.patternText);
    return new NameListsRecord(this.entries, this.overrides);
  }

  /**
   * Uses create when the store has no record for the item and update otherwise; either request
   * runs at once through execute.
   */
  public void save(StoredItem aItem) throws ConnectionException {
    NameListsRecord config = toConfig();
    if (FilterStore.getInstance().find(aItem) == null) {
      FilterStore.getInstance().create(aItem, config).execute();
    }
    else
      FilterStore.getInstance().update(aItem, config).execute();
  }

  /**
   * The preview sees the pattern text as last set, because toConfig parses it again.
   */
  public FilterPreview createPreview() throws ApplicationException
  {
    return new FilterPreview(new File(getFilePath()), toConfig(), getSettings());
  }

  public String getFilePath() {
    return this.filePath;
  }

  public void setFilePath(String aFilePath) {
    this.filePath = aFilePath;
  }

  public boolean isDirty() {
    return this.dirty;
  }

  public void markDirty() {
    this.dirty = true;
  }

  public void clearDirty() {
    this.dirty = false;
  }
}
