/* Stand-in for the Facebook SDK's background request task (a sign-in service, not rebuilt here). */
package app.keyboard;

import android.os.AsyncTask;

import java.util.List;

public class ActionSummary extends AsyncTask<Void, Void, List<GraphResponse>> {
    private final ObservableItemList batch;

    ActionSummary(ObservableItemList batch) {
        this.batch = batch;
    }

    @Override
    protected List<GraphResponse> doInBackground(Void... params) {
        return Action.execute(batch);
    }
}
