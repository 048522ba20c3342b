/*
 * Stand-in for the Facebook SDK's login client (a sign-in service, not rebuilt here). It signs in
 * locally: each request is granted at once with a local token holding the permissions asked for.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class AuthorizationClient {
    public AuthorizationRequest pendingRequest;
    private final OnCompletedListener onCompletedListener;

    AuthorizationClient(OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }

    void authorize(AuthorizationRequest request) {
        pendingRequest = request;
        // The SDK's client starts a login activity or dialog and completes later; here each
        // request completes before authorize returns, with the token string "local".
        complete(Result.createTokenResult(new AccessToken("local", request.permissions)));
    }

    public void complete(Result result) {
        pendingRequest = null;
        onCompletedListener.onCompleted(result);
    }

    /** The local sign-in runs nothing in the background. */
    public static void notifyBackgroundProcessingStop(AuthorizationClient client) {
    }

    public interface OnCompletedListener {
        void onCompleted(Result result);
    }

    /** The client's own start-activity delegate. */
    public interface StartActivityDelegate {
        void startActivityForResult(Intent intent, int requestCode);

        Activity getActivityContext();
    }

    public static class AuthorizationRequest {
        private final Session.StartActivityDelegate delegate;
        final List<String> permissions;

        AuthorizationRequest(Session.StartActivityDelegate delegate, List<String> permissions) {
            this.delegate = delegate;
            this.permissions = permissions;
        }

        public Session.StartActivityDelegate getStartActivityDelegate() {
            return delegate;
        }
    }

    public class GetTokenAuthHandler {
        /** A null bundle means the token service gave no answer. */
        public void getTokenCompleted(AuthorizationRequest request, Bundle result) {
            if (result == null) {
                complete(Result.createErrorResult("No token", null));
            } else {
                complete(Result.createTokenResult(new AccessToken(result.getString("token"), request.permissions)));
            }
        }
    }

    public static class Result {
        public enum Code { SUCCESS, CANCEL, ERROR }

        public final Code code;
        public final AccessToken token;
        final String errorMessage;

        private Result(Code code, AccessToken token, String errorMessage) {
            this.code = code;
            this.token = token;
            this.errorMessage = errorMessage;
        }

        public static Result createTokenResult(AccessToken token) {
            return new Result(Code.SUCCESS, token, null);
        }

        public static Result createErrorResult(String errorType, String errorDescription) {
            return new Result(Code.ERROR, null, errorDescription == null ? errorType : errorType + ": " + errorDescription);
        }
    }
}
