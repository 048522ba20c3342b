/*
 * Tab-change listener that closes the on-screen keyboard, using the window token of the manager
 * activity's input view, and forwards each tab switch to that activity's static handler.
 */
package app.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import com.priroto.atx.winkit.settings.KPTAddonManager;

public final class HideKeyboardOnTabChange implements TabHost.OnTabChangeListener {
    final KPTAddonManager activity;

    public HideKeyboardOnTabChange(KPTAddonManager activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The soft keyboard is hidden before the manager is told of the switch.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard even if it was shown explicitly.
        imm.hideSoftInputFromWindow(KPTAddonManager.getInputView(activity).getApplicationWindowToken(), 0);
        KPTAddonManager.onTabSwitched(activity);
    }

}
