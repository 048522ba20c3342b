/*
 * Holds a keyboard layout's geometry: total width and height, a proximity threshold, and row and
 * key definition arrays. All are written in one call to SetLayout and read through the getters.
 */
package app.keyboard;

public class LayoutDetailsRequest extends TypedParam {
    float proximityThreshold;
    int totalWidth;
    int totalHeight;
    LayoutRow[] rows;
    LayoutKeyDef[] keys;

    public LayoutDetailsRequest(int id) {
        super(id);
    }

    /**
     * All five values are replaced together; before the first call the sizes and threshold are 0
     * and the arrays are null.
     */
    public void SetLayout(int totalWidth, int totalHeight, float proximityThreshold, LayoutRow[] rows, LayoutKeyDef[] keys) {
        this.totalWidth = totalWidth;
        this.totalHeight = totalHeight;
        this.proximityThreshold = proximityThreshold;
        this.rows = rows;
        this.keys = keys;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public float getProximityThreshold() {
        return proximityThreshold;
    }

    public LayoutRow[] getRows() {
        return rows;
    }

    public LayoutKeyDef[] getKeys() {
        return keys;
    }
}
