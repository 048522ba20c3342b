/*
 * Stand-in for the Facebook SDK's login session (a sign-in service, not rebuilt here). A session
 * signs in locally: opening it grants the permissions asked for at once, with a local token, and
 * tells its status callbacks. Nothing is sent anywhere.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.keyboard.ActivityStarter;
import app.keyboard.SessionAuthListener;
import app.keyboard.SessionFragmentStarter;
import app.keyboard.SessionStateNotifier;

public class Session {
    private static Session activeSession;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private AccessToken token;

    public Session(Context context) {
        this.context = context;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        // The SDK closes the session it replaces and sends local broadcasts about the change; this
        // stub only swaps the field, so a replaced session keeps its state.
        activeSession = session;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final SessionState getState() {
        return state;
    }

    public final List<String> getPermissions() {
        return token == null ? Collections.<String>emptyList() : token.permissions;
    }

    public final void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /** Opens the session with the read permissions of the request. */
    public final void openForRead(OpenRequest request) {
        // The SDK refuses to open a session that is already open; here an open session is
        // authorized again and moves to OPENED_TOKEN_UPDATED.
        authorize(request);
    }

    /** Asks an open session for more read permissions. */
    public final void requestNewReadPermissions(NewPermissionsRequest request) {
        // The SDK refuses a new-permissions request on a session that is not open; here such a
        // session goes through OPENING and is opened by the request.
        authorize(request);
    }

    /** Local sign-in completes at once, so no activity result is ever waited for. */
    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void authorize(AuthorizationRequest request) {
        if (!state.isOpened()) {
            setState(SessionState.OPENING, null);
        }
        AuthorizationClient client = new AuthorizationClient(new SessionAuthListener(this));
        client.authorize(new AuthorizationClient.AuthorizationRequest(request.delegate, request.permissions));
    }

    public static void handleAuthorizationResult(Session session, int resultCode, AuthorizationClient.Result result) {
        if (resultCode == Activity.RESULT_OK && result.code == AuthorizationClient.Result.Code.SUCCESS) {
            session.token = result.token;
            session.setState(session.state.isOpened() ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
        } else if (!session.state.isOpened()) {
            session.setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException(result.errorMessage));
        }
    }

    private void setState(SessionState newState, Exception error) {
        state = newState;
        new SessionStateNotifier(this, newState, error).run();
    }

    /** The status callbacks, for SessionStateNotifier. */
    public static List<StatusCallback> getCallbacks(Session session) {
        return new ArrayList<StatusCallback>(session.callbacks);
    }

    /** The handler that callbacks run on. */
    public static Handler getHandler(Session session) {
        return session.handler;
    }

    /** Runs the runnable on the handler, or at once without one. */
    public static void postOrRun(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public interface StartActivityDelegate {
        void startActivityForResult(Intent intent, int requestCode);

        Activity getActivityOrContext();
    }

    public static class AuthorizationRequest {
        final StartActivityDelegate delegate;
        List<String> permissions = Collections.emptyList();

        AuthorizationRequest(Activity activity) {
            delegate = new ActivityStarter(this, activity);
        }

        AuthorizationRequest(Fragment fragment) {
            delegate = new SessionFragmentStarter(this, fragment);
        }
    }

    public static final class OpenRequest extends AuthorizationRequest {
        public OpenRequest(Activity activity) {
            super(activity);
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    public static final class NewPermissionsRequest extends AuthorizationRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            super(activity);
            this.permissions = permissions;
        }
    }
}
