/*
 * Drains a Kotlin Sequence into a collection the caller supplies and returns that same collection,
 * so the call can be chained.
 */
package app.util2;

import java.util.Collection;
import java.util.Iterator;

public final class CollectionUtils {

    public static final <T, C extends Collection<? super T>> C copyInto(kotlin.sequences.Sequence<? extends T> set, C out) {
        Iterator<? extends T> it = set.iterator();

        while (it.hasNext()) {
            out.add(it.next());
        }

        return out;
    }

}
