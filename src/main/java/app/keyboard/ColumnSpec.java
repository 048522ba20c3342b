package app.keyboard;

/**
 * The count is taken from the array length at construction only. setColumns leaves it unchanged,
 * so replacing the array needs a matching setColumnCount.
 */
public class ColumnSpec extends TypedParam {

    private int[] mColumns;
    private int mColumnCount;

    /**
     * Instantiates a new ColumnSpec object.
     *
     * @param typeId the type id
     * @param columns the columns
     */
    public ColumnSpec(int typeId, int[] columns) {
        super(typeId);
        mColumns = columns;
        // columns must be non-null, since its length is read here.
        setColumnCount(columns.length);
    }

    /**
     * Set the columns
     *
     * @param columns int[] value which contains all the columns of a particular layout
     */
    public void setColumns(int[] columns) {
        mColumns = columns;
    }

    /**
     * Gets the columns
     *
     * @return int[] contains all the columns of a particular layout
     */
    public int[] getColumns() {
        return mColumns;
    }

    /**
     * Set total no of columns
     *
     * @param columncount int vlaue which contains total no of columns
     */
    public void setColumnCount(int columncount) {
        mColumnCount = columncount;
    }

    /**
     * Gets the total column count
     *
     * @return int value of total no of columns
     */
    public int getColumnCount() {
        return mColumnCount;
    }
}
