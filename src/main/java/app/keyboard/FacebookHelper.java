package app.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

/**
 * Keeps the active Facebook session in step with an activity: there is one from the activity's
 * creation on, and the activity's status callback hears it while the activity is resumed.
 */
public class FacebookHelper {
    private final Activity activity;
    private final Session.StatusCallback callback;

    public FacebookHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** The session lives for the process, so there is no saved state to restore from. */
    public void restoreState(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void resume() {
        Session.getActiveSession().addCallback(callback);
    }

    public void pause() {
        Session.getActiveSession().removeCallback(callback);
    }

    public void saveState(Bundle outState) {
    }

    public void destroy() {
        Session.getActiveSession().removeCallback(callback);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }
}
