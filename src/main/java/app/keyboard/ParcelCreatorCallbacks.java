package app.keyboard;

import android.os.Parcel;

/**
 * Parcel creator that is handed the class loader.
 */
interface ParcelCreatorCallbacks<T> {
    T createFromParcel(Parcel parcel, ClassLoader loader);

    T[] newArray(int size);
}
