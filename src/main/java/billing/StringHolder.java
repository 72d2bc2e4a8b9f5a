package billing;

/**
 * Holds a mutable string value.
 */
public final class StringHolder {
    public String str;

    public StringHolder(String str) {
        this.str = str;
    }

    @Override
    public String toString() {
        // Returns null, not "null", when str is null.
        return str;
    }
}
