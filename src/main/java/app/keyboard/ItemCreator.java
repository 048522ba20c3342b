/*
 * Rebuilds StateHolder.SavedState objects from a Parcel with the supplied class loader, and
 * allocates typed arrays of them when state is restored.
 */
package app.keyboard;

import android.os.Parcel;

final class ItemCreator implements ParcelCreatorCallbacks {

    @Override
    public StateHolder.SavedState createFromParcel(Parcel parcel, ClassLoader loader)
    {
        return new StateHolder.SavedState(parcel, loader);
    }

    @Override
    public StateHolder.SavedState[] newArray(int size)
    {
        return new StateHolder.SavedState[size];
    }
}
