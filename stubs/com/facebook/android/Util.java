/* Stand-in for the Facebook SDK's JSON helper (a sign-in service, not rebuilt here). */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
    /** An answer that holds an "error" object throws it as a FacebookError. */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            throw new FacebookError(json.getJSONObject("error").optString("message"));
        }
        return json;
    }
}
