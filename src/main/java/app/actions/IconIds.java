/*
 * Exposes three integer constants in one public static array, kept in the order listed.
 */
package app.actions;

public final class IconIds {
    public static final int[] ids = new int[]{
            2130903357,
            2130903501,
            2130903733
    };
}
