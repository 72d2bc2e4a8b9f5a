package app.parcel

import android.os.Parcel

/**
 * This interface is reponsible for marshalling the object
 * for parelcization and creating it upon unmarshalling.
 */
public interface ParcelCodec<T> {
    /**
     * Writes the receiver into dest; create must read the fields back in the same order.
     */
    public fun T.write(dest: Parcel, flags: Int)

    public fun create(parcel: Parcel): T
}
