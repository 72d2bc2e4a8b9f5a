package billing;

/**
 * Holds a single string value.
 */
public class ValueHolder {

    /**
     * Holds the value.
     */
    public final String value;

    /**
     * Fixed at construction and not checked, so it may be null.
     */
    public ValueHolder(String value) {
        this.value = value;
    }
}
