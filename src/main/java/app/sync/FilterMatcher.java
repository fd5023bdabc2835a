package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Decides which paths under a folder a filter excludes. The overrides come first, newest first,
 * then the entries; the first active and enabled pattern that matches excludes the path. A regex
 * matches the whole '/'-separated relative path, a glob ('*', '?') the name of the item or of one
 * of its folders. Entries without a pattern match nothing.
 */
public class FilterMatcher {
    private final List<PatternFilter> rules = new ArrayList<PatternFilter>();
    private final Map<PatternFilter, Pattern> compiled = new IdentityHashMap<PatternFilter, Pattern>();
    private FilterRule lastRule;

    FilterMatcher(NameListsRecord config) throws UnsupportedFilterException {
        add(config.getSecondList());
        add(config.getFirstList());
    }

    private void add(List entries) throws UnsupportedFilterException {
        for (Object entry : entries) {
            if (entry instanceof PatternFilter) {
                PatternFilter rule = (PatternFilter) entry;
                try {
                    compiled.put(rule, Pattern.compile(rule.isRegex() ? rule.getPattern() : glob(rule.getPattern())));
                }
                catch (PatternSyntaxException e) {
                    throw new UnsupportedFilterException("Unsupported filter " + rule.getName() + ": " + rule.getPattern(), e);
                }
                rules.add(rule);
            }
        }
    }

    private static String glob(String pattern) {
        StringBuilder result = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            result.append(c == '*' ? "[^/]*" : c == '?' ? "[^/]" : Pattern.quote(String.valueOf(c)));
        }
        return result.toString();
    }

    /** The rule that excludes the path, or null when it is included. */
    private PatternFilter decide(String relativePath) {
        String path = relativePath.replace('\\', '/');
        for (PatternFilter rule : rules) {
            if (rule.isActive() && rule.isEnabled()) {
                Pattern pattern = compiled.get(rule);
                if (rule.isRegex() ? pattern.matcher(path).matches() : anySegment(pattern, path)) {
                    return rule;
                }
            }
        }
        return null;
    }

    private static boolean anySegment(Pattern pattern, String path) {
        for (String segment : path.split("/")) {
            if (pattern.matcher(segment).matches()) {
                return true;
            }
        }
        return false;
    }

    public boolean isIncluded(File file, String relativePath) {
        lastRule = decide(relativePath);
        return lastRule == null;
    }

    /** The rule that decided the last isIncluded, null when it included the path. */
    public FilterRule getLastRule() {
        return lastRule;
    }

    public String getLastRuleName() {
        return lastRule == null ? null : ((PatternFilter) lastRule).getName();
    }

    public boolean isDecidedBy(File file, String relativePath, FilterRule rule) {
        return decide(relativePath) == rule;
    }

    /** A path inside an excluded folder follows its folder and can't be chosen on its own. */
    public boolean isLocked(File file, String relativePath) {
        String path = relativePath.replace('\\', '/');
        for (int i = path.lastIndexOf('/'); i > 0; i = path.lastIndexOf('/', i - 1)) {
            if (decide(path.substring(0, i)) != null) {
                return true;
            }
        }
        return false;
    }
}
