/*
 * Holds one attribute resource id constant, assigned in a static block.
 */
package androidx.recyclerview;

public final class R$attr {

  public static final int recyclerViewStyle;

  static {
    recyclerViewStyle = 2130903809;
  }
}
