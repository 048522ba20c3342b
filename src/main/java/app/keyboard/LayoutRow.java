package app.keyboard;

/**
 * One row of a layout sent to the core for glide typing.
 */
public class LayoutRow {
    private int rowCount;
    private int rowHeight;

    public LayoutRow(int rowCount, int rowHeight) {
        this.rowCount = rowCount;
        this.rowHeight = rowHeight;
    }
}
