/*
 * Holds attribute id arrays for styled resources, together with index constants into the
 * RecyclerView array. All values are assigned once in the static block. Read attributes with the
 * RecyclerView array, then look each value up by its index constant. For example,
 * RecyclerView_spanCount = 10 selects the eleventh entry of the array.
 */
package androidx.recyclerview;

public final class R$styleable {

  /**
   * The twelve index constants cover 0 to 11, matching the twelve entries of the RecyclerView
   * array. Changing the order of the array means renumbering these constants.
   */
  public static final int RecyclerView_android_clipToPadding;
  public static final int RecyclerView_android_descendantFocusability;
  public static final int RecyclerView_android_orientation;
  public static final int RecyclerView_fastScrollEnabled;
  public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
  public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
  public static final int RecyclerView_fastScrollVerticalThumbDrawable;
  public static final int RecyclerView_fastScrollVerticalTrackDrawable;
  public static final int RecyclerView_layoutManager;
  public static final int RecyclerView_reverseLayout;
  public static final int RecyclerView_spanCount;
  public static final int RecyclerView_stackFromEnd;
  public static final int[] ColorStateListItem;
  public static final int[] FontFamily;
  public static final int[] FontFamilyFont;
  public static final int[] GradientColor;
  public static final int[] GradientColorItem;
  public static final int[] RecyclerView;

  static {
    RecyclerView_android_clipToPadding = 1;
    RecyclerView_android_descendantFocusability = 2;
    RecyclerView_android_orientation = 0;
    RecyclerView_fastScrollEnabled = 3;
    RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    RecyclerView_fastScrollVerticalThumbDrawable = 6;
    RecyclerView_fastScrollVerticalTrackDrawable = 7;
    RecyclerView_layoutManager = 8;
    RecyclerView_reverseLayout = 9;
    RecyclerView_spanCount = 10;
    RecyclerView_stackFromEnd = 11;
    // The other arrays have no index constants here. Each one is only a list of attribute ids for
    // its own styleable.
    ColorStateListItem = new int[] { 16843173, 16843551, 2130903097 };
    FontFamily = new int[] { 2130903452, 2130903453, 2130903454, 2130903455, 2130903456, 2130903457, 2130903458 };
    FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903450, 2130903459, 2130903460, 2130903461, 2130904039 };
    GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    GradientColorItem = new int[] { 16843173, 16844052 };
    RecyclerView = new int[] { 16842948, 16842987, 16842993, 2130903424, 2130903425, 2130903426, 2130903427, 2130903428, 2130903564, 2130903814, 2130903859, 2130903870 };
  }
}
