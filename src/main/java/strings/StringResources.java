/*
 * keys records names in the order they were added, while items and arrays hold the content by
 * name. Since both maps are HashMaps, keys is the only record of file order. setArrayValues
 * overwrites the values in place on the same item objects that addArray registered.
 */
package strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The strings and string arrays of one strings.xml file, in file order.
 */
public class StringResources {
    public final String fileName;
    public final List<String> keys = new ArrayList<>();
    public final Map<String, StringResourceItem> items = new HashMap<>();
    public final Map<String, List<StringResourceItem>> arrays = new HashMap<>();

    public StringResources(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Adds an array under the name its items carry; an empty or null list is ignored.
     */
    public void addArray(List<StringResourceItem> arrayItems) {
        if (arrayItems == null || arrayItems.isEmpty()) return;
        String name = arrayItems.get(0).name;
        // A name added twice shows up twice in keys, and the map keeps only the later list.
        keys.add(name);
        arrays.put(name, arrayItems);
    }

    /**
     * Sets the values of the named array's items in order; unknown arrays and surplus values are
     * ignored.
     */
    public void setArrayValues(String name, List<String> values) {
        List<StringResourceItem> arrayItems = arrays.get(name);
        if (arrayItems == null || values == null) return;
        // Stops at the shorter list; for example, three items and two values set only the first
        // two items, and the third keeps its value.
        for (int i = 0; i < arrayItems.size() && i < values.size(); i++) {
            arrayItems.get(i).value = values.get(i);
        }
    }
}
