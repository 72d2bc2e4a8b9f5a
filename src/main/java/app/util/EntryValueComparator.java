/*
 * Ranks map entries by the difference of their Integer values.
 */
package app.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries ascending by their Integer value.
 */
public class EntryValueComparator implements Comparator, Serializable {

    public EntryValueComparator() {}

    @Override
    public int compare(Object obj, Object obj2) {
        // Arguments must be Map.Entry objects with non-null Integer values, or a cast or the
        // unboxing throws.
        Map.Entry entry = (Map.Entry) obj;
        Map.Entry entry2 = (Map.Entry) obj2;
        return ((Integer) entry.getValue()).intValue() - ((Integer) entry2.getValue()).intValue();
    }
}
