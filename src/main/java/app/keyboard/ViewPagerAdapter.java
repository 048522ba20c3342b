/*
 * Base adapter for a paging view. Each ViewGroup overload casts its container and forwards to the
 * View overload, so a subclass may override either form. Subclasses must supply getCount and
 * isViewFromObject, and must override instantiateItem and destroyItem, whose View forms throw
 * UnsupportedOperationException. The other hooks do nothing by default. Data-set observers are
 * kept in a DataSetObservable and added and removed through package-private methods.
 */
package app.keyboard;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {

    private DataSetObservable observable = new DataSetObservable();

    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    /**
     * Return the number of views available.
     */
    public abstract int getCount();

    public void startUpdate(View container) {
    }

    /**
     * Reached through the ViewGroup overload when a subclass overrides neither form.
     */
    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException(
                "Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void finishUpdate(View container) {
    }

    /**
     * Return the Parcelable describing the current state of the adapter.
     */
    public Parcelable saveState() {
        // null means there is no state to save; restoreState in turn ignores what it is given.
        return null;
    }

    /**
     * Restore the state previously saved in state.
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public int getItemPosition(Object object) {
        return -1;
    }

    /**
     * Package-private, so only classes in app.keyboard can add or remove observers.
     */
    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public float getPageWidth(int position) {
        return 1.f;
    }

    public abstract boolean isViewFromObject(View view, Object object);
}
