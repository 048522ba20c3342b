/*
 * Graph request callback that reads the response as a multi-result. When the result holds exactly
 * one data object, that object's keys are appended to the shared permissions list.
 */
package app.keyboard;

import com.facebook.AuthorizationClient;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;

import java.util.ArrayList;

public final class GraphPermissionsCollector implements Action.Callback {
    final AuthorizationClient client;
    final ArrayList permissions;

    public GraphPermissionsCollector(AuthorizationClient client, ArrayList permissions) {
        this.client = client;
        this.permissions = permissions;
    }

    @Override
    public void onCompleted(GraphResponse graphResponse) {
        try {
            GraphMultiResult result = graphResponse.getGraphObjectAs(GraphMultiResult.class);
            if (result != null) {
                GraphObjectList<GraphObject> data = result.getData();
                // Zero or several data objects leave the list untouched; an exception while
                // parsing is caught and dropped, also leaving it as it was.
                if (data != null && data.size() == 1) {
                    this.permissions.addAll(data.get(0).asMap().keySet());
                }
            }
        } catch (Exception e) {
        }
    }
}
