/*
 * Lets a Session launch its authorization activity from a support Fragment, so the result returns
 * to that fragment's onActivityResult. The context it offers is the fragment's activity, which is
 * null while the fragment is detached.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.Session;

public final class SessionFragmentStarter implements Session.StartActivityDelegate {
    final Session.AuthorizationRequest request;
    final Fragment fragment;

    public SessionFragmentStarter(Session.AuthorizationRequest request,
                                  Fragment fragment) {
        this.request = request;
        this.fragment = fragment;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getActivityOrContext() {
        return fragment.getActivity();
    }
}
