/*
 * A plain holder with public mutable fields. StringResources registers an array under its first
 * item's name, and the index field tells its items apart.
 */
package strings;

/**
 * One string, or one item of a string array, read from a strings.xml file.
 */
public class StringResourceItem {
    public String name;
    public String value;
    public String originalValue;
    public String comment;
    public String inlineComment;
    /**
     * Position within its array; -1 for a plain string.
     */
    public int index = -1;
}
