package compat;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Casts that reject objects marked as read-only Kotlin collections.
 */
public class CollectionCasts {
    public static Collection asMutableCollection(Object object) {
        // Objects of type KMappedMarker are rejected even when they implement Collection.
        if (object instanceof KMappedMarker) {
            String s = (object == null ? "null" : object.getClass().getName()) + " cannot be cast to kotlin.collections.MutableCollection";
            ClassCastException exception = new ClassCastException(s);
            p1.c_2.e(exception, CollectionCasts.class.getName());
            throw exception;
        } else {
            try {
                // A null object passes this cast and is returned as null.
                return (Collection) object;
            } catch (ClassCastException e) {
                // The exception goes to p1.c_2.e before being rethrown unchanged.
                p1.c_2.e(e, CollectionCasts.class.getName());
                throw e;
            }
        }
    }

}
