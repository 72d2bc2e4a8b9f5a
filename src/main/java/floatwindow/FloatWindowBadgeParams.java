/*
 * Plain holder for a badge's size and four margins, filled in one call and read field by field;
 * FloatWindowBadgeView.setBadgeLayoutParams converts the margins to pixels with
 * DisplayUtils.toPixels.
 */
package floatwindow;


public class FloatWindowBadgeParams {
    public int width;
    public int height;
    public int leftMargin;
    public int rightMargin;
    public int topMargin;
    public int bottomMargin;

    /**
     * The argument order puts rightMargin before leftMargin, unlike the field order, so callers
     * must pass the right margin third and the left margin fourth.
     */
    public void setParams(int width, int height, int rightMargin, int leftMargin, int topMargin, int bottomMargin) {
        this.width = width;
        this.height = height;
        this.rightMargin = rightMargin;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public String toString() {
        return new StringBuilder("FloatWindowBadgeParams[width=").append(width)
                .append(",height=").append(height)
                .append(",rightMargin=").append(rightMargin)
                .append(",leftMargin=").append(leftMargin)
                .append(",topMargin=").append(topMargin)
                .append(",bottomMargin=").append(bottomMargin).toString();
    }
}
