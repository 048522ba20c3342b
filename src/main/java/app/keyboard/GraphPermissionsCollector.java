package app.keyboard;

import com.facebook.AuthorizationClient;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;

import java.util.ArrayList;

public final class GraphPermissionsCollector implements Action.AddonLoadCallback {
    final AuthorizationClient callback;
    final ArrayList permissions;

    public GraphPermissionsCollector(AuthorizationClient fragment, ArrayList results) {
        this.callback = fragment;
        this.permissions = results;
    }

    /**
     * Adds the keys of the single data object to permissions. Zero or several data entries add
     * nothing, and any exception is swallowed silently.
     */
    @Override
    public void onCompleted(GraphResponse graphResponse) {
        try {
            GraphMultiResult jsonArray = graphResponse.getGraphObjectAs(GraphMultiResult.class);
            if (jsonArray != null) {
                GraphObjectList<GraphObject> dataArray = jsonArray.getData();
                if (dataArray != null && dataArray.size() == 1) {
                    this.permissions.addAll(dataArray.get(0).asMap().keySet());
                }
            }
        } catch (Exception e) {
        }
    }
}
