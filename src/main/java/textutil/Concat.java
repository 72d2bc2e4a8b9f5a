package textutil;

/**
 * Appends the parts to the builder and returns the whole text.
 */
public final class Concat {

    private Concat() {
    }

    public static String build(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
