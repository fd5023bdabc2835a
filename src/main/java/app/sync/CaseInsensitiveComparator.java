package app.sync;

import java.util.Comparator;

/**
 * Compare case insensitive.
 */
class CaseInsensitiveComparator implements Comparator {
    /**
     * Case insensitive comparison between two Strings.
     */
    public int compare(String o1, String o2) {
        return (o1.toLowerCase().compareTo(o2.toLowerCase()));
    }
    
    public int compare(Object o1, Object o2) {
        return compare((String)o1,(String)o2);
    }
    
}
