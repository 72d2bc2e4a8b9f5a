/*
 * Puts the entry into the raw map under the boxed integer key, then returns a new StringBuilder
 * that starts with the prefix.
 */
package app.buoy;

import java.util.Map;

public final class StringMaps {
    public static StringBuilder putAndAppend(int key, Map map, RegistryEntry entry, String prefix) {

       map.put(key, entry);

        return new StringBuilder().append(prefix);
    }

}
