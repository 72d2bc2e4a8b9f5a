/*
 * Holds two fixed tables of integer resource identifiers: one with a single entry and one with six
 * entries.
 */
package app.market;

public final class ResourceIds {

    public static final int[] singleIds = {
        2130903260
    };

    public static final int[] listIds = {
        2130903104,
        2130903315,
        2130903333,
        2130903501,
        2130903646,
        2130903791


    };


}
