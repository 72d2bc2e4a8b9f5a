package compat;

import java.io.Serializable;

/**
 * @param <T> type of value
 */
public final class ValueHolder<T> implements Serializable {

    /**
     * Wrapped value
     */
    public T
            value;

    @Override
    public String toString() {
        // A null value prints as the string "null".
        return String.valueOf(value);
    }
}
