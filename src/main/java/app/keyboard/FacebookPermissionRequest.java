/*
 * Opens Facebook's current active session for reading, using the permission list set through
 * setReadPermissions before authorize is called. The opened session is kept in the tracker, and
 * exception messages go to a short toast on the activity.
 */
package app.keyboard;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.Collections;
import java.util.List;

/**
 * Opens the active Facebook session with the read permissions set on it.
 */
public class FacebookPermissionRequest {
    final SessionTracker sessionTracker = new SessionTracker();
    GraphUser user;
    UserInfoChangedCallback userListener;
    private final Activity activity;
    /**
     * Stays empty until setReadPermissions runs, so calling authorize first opens the session with
     * no read permissions asked.
     */
    private List<String> readPermissions = Collections.emptyList();

    public FacebookPermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    /** The session's status callbacks hear how the sign-in ends. */
    public void authorize() {
        // The tracker keeps this session so that getSession returns the one opened here. An active
        // session must already exist, because the result is used without a null check.
        sessionTracker.session = Session.getActiveSession();
        sessionTracker.session.openForRead(new Session.OpenRequest(activity).setPermissions(readPermissions));
    }

    void handleError(Exception exception) {
        // The activity serves as the toast's context, so it must still be alive.
        Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /** The session this request opened. */
    static final class SessionTracker {
        Session session;

        Session getSession() {
            return session;
        }
    }

    public interface UserInfoChangedCallback {
        void onUserChanged(GraphUser user);
    }
}
