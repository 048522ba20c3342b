/*
 * Request record for keymap operations, tagged with the TypedParam id. It carries open, available
 * and active keymap id lists, each with its own count, a query made of a layout id, a use-layout
 * flag, a value and a search mode, the query's matching keys and count, and create-if-required and
 * created flags. The active list and the query fields have private setters, so they can only be
 * set in their groups through setActiveKeyMap, setQueryRequest and setQueryReply.
 */
package app.keyboard;

public class KeymapRequest extends TypedParam {
    private KeymapId[] mIdsOpen;
    /**
     * Every id or key array is paired with a separate count that is stored as given and never
     * derived from or checked against the array length.
     */
    private int mOpenCount;
    private KeymapId[] mIdsAvailable;
    private int mAvailCount;
    private KeymapId[] mIdsActive;
    private int mActiveCount;
    private KeymapId mLayoutId;
    private boolean mUseLayout;
    private int mValue;
    private boolean mCreateIfRequiredOpen;
    private boolean mCreatedOpen;
    private int mSearch;
    private KeymapKey[] mKeysQuery;
    private int mCountQuery;

    /**
     * Search-mode values meant for the search argument of setQueryRequest; nothing in this class
     * checks that search holds one of them.
     */
    public static final int KPT_KEYMAP_SEARCH_ID = 1;
    public static final int KPT_KEYMAP_SEARCH_VID = 2;
    public static final int KPT_KEYMAP_SEARCH_CODE = 3;

    public KeymapRequest(int id) {
        super(id);
    }

    /**
     * Replaces both the open ids and their count; passing null with 0 leaves the open list empty.
     */
    public void setOpenKeymapIds(KeymapId[] ids, int count) {
        mIdsOpen = ids;
        mOpenCount = count;
    }

    public void setAvailKeymapIds(KeymapId[] ids, int count) {
        mIdsAvailable = ids;
        mAvailCount = count;
    }

    public int getAvailCount() {
        return mAvailCount;
    }

    public KeymapId[] getAvailKeymapIds() {
        return mIdsAvailable;
    }

    public KeymapId[] getKeymapIdsOpen() {
        return mIdsOpen;
    }

    public int getKeymapOpenCount() {
        return mOpenCount;
    }

    /**
     * Sets the active ids and count together, which is the only way to change them.
     */
    public void setActiveKeyMap(KeymapId[] ids, int count) {
        setIdsActive(ids);
        setActiveCount(count);
    }

    /**
     * Sets all four query fields in one call; value is stored as a plain int whichever search mode
     * is chosen.
     */
    public void setQueryRequest(KeymapId id, boolean useLayout, int value, int search) {
        setLayoutId(id);
        setUseLayout(useLayout);
        setValue(value);
        setSearch(search);
    }

    /**
     * Stores the matching keys with their count, again without comparing the count to keys.length.
     */
    public void setQueryReply(KeymapKey[] keys, int count) {
        setKeysQuery(keys);
        setCountQuery(count);
    }

    /**
     * Defaults to false until set.
     */
    public void setCreateIfRequiredOpen(boolean requested) {
        mCreateIfRequiredOpen = requested;
    }

    public boolean isCreateIfRequiredOpen() {
        return mCreateIfRequiredOpen;
    }

    /**
     * Defaults to false until set.
     */
    public void setCreatedOpen(boolean created) {
        mCreatedOpen = created;
    }

    public boolean isCreatedOpen() {
        return mCreatedOpen;
    }

    private void setIdsActive(KeymapId[] ids) {
        mIdsActive = ids;
    }

    public KeymapId[] getIdsActive() {
        return mIdsActive;
    }

    /**
     * Holds the active count paired with mIdsActive.
     */
    private void setActiveCount(int count) {
        mActiveCount = count;
    }

    public int getActiveCount() {
        return mActiveCount;
    }

    private void setLayoutId(KeymapId id) {
        mLayoutId = id;
    }

    public KeymapId getLayoutId() {
        return mLayoutId;
    }

    private void setUseLayout(boolean useLayout) {
        mUseLayout = useLayout;
    }

    public boolean isUseLayout() {
        return mUseLayout;
    }

    private void setValue(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    private void setSearch(int search) {
        mSearch = search;
    }

    public int getSearch() {
        return mSearch;
    }

    private void setKeysQuery(KeymapKey[] keys) {
        mKeysQuery = keys;
    }

    public KeymapKey[] getKeysQuery() {
        return mKeysQuery;
    }

    private void setCountQuery(int count) {
        mCountQuery = count;
    }

    public int getCountQuery() {
        return mCountQuery;
    }


}
