/*
 * Stand-in for the Facebook SDK's Graph request (a sign-in service, not rebuilt here). Requests are
 * answered from what the stand-in holds: a POST adds its parameters as an entry to its path's
 * "data" list, and a GET answers with what was posted to that path; a list (a path below an
 * object, such as "me/feed") that nothing was posted to is empty. Without an open session, or for
 * an object that holds nothing, the answer is an error. Nothing is sent anywhere.
 */
package app.keyboard;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Action {
    private static final Map<String, JSONObject> graph = new HashMap<String, JSONObject>();

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;

    public Action(Session session, String graphPath, Bundle parameters, HttpMethod method,
            Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.method = method;
        this.callback = callback;
    }

    /** executeBatchAndWait: answers each request, then tells the callbacks and the batch's listeners. */
    public static List<GraphResponse> execute(ObservableItemList batch) {
        List<GraphResponse> responses = new ArrayList<GraphResponse>();
        for (Action request : batch) {
            responses.add(request.answer());
        }
        for (int i = 0; i < batch.size(); i++) {
            if (batch.get(i).callback != null) {
                batch.get(i).callback.onCompleted(responses.get(i));
            }
        }
        for (ObservableItemList.ChangeListener listener : batch.getListeners()) {
            listener.onChanged(batch);
        }
        return responses;
    }

    public static ActionSummary executeBatchAsync(ObservableItemList batch) {
        ActionSummary task = new ActionSummary(batch);
        task.execute();
        return task;
    }

    private GraphResponse answer() {
        if (session == null || !session.isOpened()) {
            return new GraphResponse(null, "No open session");
        }
        synchronized (graph) {
            JSONObject held = graph.get(graphPath);
            try {
                if (method == HttpMethod.POST) {
                    JSONObject entry = new JSONObject();
                    for (String key : parameters.keySet()) {
                        entry.put(key, parameters.get(key));
                    }
                    if (held == null) {
                        held = new JSONObject().put("data", new JSONArray());
                        graph.put(graphPath, held);
                    }
                    held.getJSONArray("data").put(entry);
                    return new GraphResponse(new JSONObject().put("id", graphPath + "_" + held.getJSONArray("data").length()), null);
                }
                if (held == null && graphPath.contains("/")) {
                    held = new JSONObject().put("data", new JSONArray());
                }
            } catch (JSONException e) {
                return new GraphResponse(null, e.getMessage());
            }
            return held == null ? new GraphResponse(null, "Nothing held for " + graphPath) : new GraphResponse(held, null);
        }
    }

    /** Request.Callback */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Request.GraphUserCallback */
    public interface UserCallback {
        void onCompleted(GraphUser user, GraphResponse response);
    }
}
