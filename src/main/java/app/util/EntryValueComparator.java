package app.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries ascending by their Integer value; the counter argument is unused.
 */
public class EntryValueComparator implements Comparator, Serializable {

    public EntryValueComparator(EntryCounter counter) {}

    @Override
    public int compare(Object obj, Object obj2) {
        Map.Entry entry = (Map.Entry) obj;
        Map.Entry entry2 = (Map.Entry) obj2;
        return ((Integer) entry.getValue()).intValue() - ((Integer) entry2.getValue()).intValue();
    }
}
