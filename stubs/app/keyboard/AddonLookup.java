/*
 * Stand-in for the Facebook SDK's install report (a sign-in service, not rebuilt here): the report
 * is posted through the Graph stand-in with the active session.
 */
package app.keyboard;

import android.content.Context;

import com.facebook.HttpMethod;
import com.facebook.Session;

final class AddonLookup {
    static GraphResponse lookup(Context context, String applicationId) {
        Action request = new Action(Session.getActiveSession(), applicationId + "/activities", null, HttpMethod.POST, null);
        return Action.execute(new ObservableItemList(request)).get(0);
    }
}
