/* Stand-in for the keyboard's Twitter sign-in events (a sign-in service, not rebuilt here). */
package com.twitter.android;

public final class TwitterSessionEvents {
    public interface TwitterAuthListener {
        void onAuthSucceed();

        void onAuthFail(String error);
    }

    public interface TwitterLogoutListener {
        void onLogoutBegin();

        void onLogoutFinish();
    }
}
