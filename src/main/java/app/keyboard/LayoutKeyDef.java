package app.keyboard;

/**
 * One key of a layout sent to the core for glide typing: its row and column, size, flags and the
 * characters it types.
 */
public class LayoutKeyDef {
    public final int row;
    public final int column;
    public final int width;
    public final int height;
    public final int flags;
    public final char[] chars;
    public final int shiftState;
    public final int iconId;
    public final boolean sticky;

    public LayoutKeyDef(int row, int column, int width, int height, int flags, char[] chars,
            int shiftState, int iconId, boolean sticky) {
        this.row = row;
        this.column = column;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.chars = chars;
        this.shiftState = shiftState;
        this.iconId = iconId;
        this.sticky = sticky;
    }
}
