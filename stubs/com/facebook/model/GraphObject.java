/* Stand-in for the Facebook SDK's Graph object (a sign-in service, not rebuilt here). */
package com.facebook.model;

import org.json.JSONObject;

import java.util.Map;

public interface GraphObject {
    JSONObject getInnerJSONObject();

    Map<String, Object> asMap();
}
