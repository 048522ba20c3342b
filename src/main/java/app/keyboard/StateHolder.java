package app.keyboard;

import android.os.Parcel;
import android.view.View;

/**
 * Holds the saved state that ItemCreator builds from a parcel.
 */
class StateHolder {

    static class SavedState extends View.BaseSavedState {
        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
        }
    }
}
