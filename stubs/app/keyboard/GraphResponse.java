/*
 * Stand-in for the Facebook SDK's Graph answer (a sign-in service, not rebuilt here): the JSON
 * object a request was answered with, or the error it got.
 */
package app.keyboard;

import com.facebook.FacebookRequestError;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GraphResponse {
    private final JsonGraphObject graphObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject json, String errorMessage) {
        graphObject = json == null ? null : new JsonGraphObject(json);
        error = errorMessage == null ? null : new FacebookRequestError(errorMessage);
    }

    /** Null when the request failed. */
    public GraphObject getGraphObject() {
        return graphObject;
    }

    public <T extends GraphObject> T getGraphObjectAs(Class<T> type) {
        // The SDK's response casts to any GraphObject interface through a proxy; here type.cast
        // works only for GraphObject, GraphUser and GraphMultiResult, and any other interface
        // throws ClassCastException.
        return graphObject == null ? null : type.cast(graphObject);
    }

    public FacebookRequestError getError() {
        return error;
    }

    static final class JsonGraphObject implements GraphUser, GraphMultiResult {
        private final JSONObject json;

        JsonGraphObject(JSONObject json) {
            this.json = json;
        }

        public JSONObject getInnerJSONObject() {
            return json;
        }

        public Map<String, Object> asMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
            return map;
        }

        public String getId() {
            return json.optString("id", null);
        }

        public GraphObjectList<GraphObject> getData() {
            JSONArray data = json.optJSONArray("data");
            if (data == null) {
                return null;
            }
            JsonGraphObjectList list = new JsonGraphObjectList();
            for (int i = 0; i < data.length(); i++) {
                list.add(new JsonGraphObject(data.optJSONObject(i)));
            }
            return list;
        }
    }

    static final class JsonGraphObjectList extends ArrayList<GraphObject> implements GraphObjectList<GraphObject> {
    }
}
