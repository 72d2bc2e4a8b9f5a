/*
 * Holds one generated view id constant, assigned in a static block.
 */
package androidx.lifecycle.runtime;

public final class R$id {

  public static final int view_tree_lifecycle_owner;

  static {
    view_tree_lifecycle_owner = 2131231511;
  }
}
