/*
 * Value holder for a keymap layout: an id, a key count and a key array, set together by the
 * four-argument constructor or one at a time through setters.
 */
package app.keyboard;

public class KeymapLayout extends TypedParam {
    private KeymapId mId;
    private int mCount;
    private KeymapKey[] mKeys;

    public KeymapLayout(int id) {
        super(id);
    }

    /**
     * count is stored as given and never checked against keys.length, so the two are not
     * guaranteed to match.
     */
    public KeymapLayout(int id, int count, KeymapId layoutId, KeymapKey[] keys) {
        super(id);
        setId(layoutId);
        setCount(count);
        setKeys(keys);
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }

    public void setKeys(KeymapKey[] keys) {
        mKeys = keys;
    }

    public KeymapKey[] getKeys() {
        return mKeys;
    }

    public void setId(KeymapId id) {
        mId = id;
    }

    public KeymapId getId() {
        return mId;
    }
}
