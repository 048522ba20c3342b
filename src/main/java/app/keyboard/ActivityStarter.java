/*
 * Adapts an Activity to the Session's start-activity delegate: the authorization flow hands it an
 * intent and request code, and it launches that intent from the wrapped activity, so the result
 * comes back to that activity.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

public final class ActivityStarter implements Session.StartActivityDelegate {

    final Session.AuthorizationRequest request;
    final Activity activity;

    public ActivityStarter(Session.AuthorizationRequest request, Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getActivityOrContext() {
        return activity;
    }
}
