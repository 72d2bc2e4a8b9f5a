/*
 * Holds a fixed pair of integer resource IDs in one shared static array.
 */
package app.billing2;

public final class ResourceIds {
   public static final int[] resourceIds = new int[]{2130903357, 2130903997};
}
