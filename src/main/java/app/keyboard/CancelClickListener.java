/*
 * Click handler that ends the activity it was built with, whatever view was clicked.
 */
package app.keyboard;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen.
 */
public final class CancelClickListener implements View.OnClickListener {

    final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
