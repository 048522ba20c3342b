package app.keyboard;

import android.os.Handler;
import android.os.Message;

final class DisallowInterceptHandler extends Handler {
    final DragListView listView;

    DisallowInterceptHandler(DragListView listViewParam) {
        listView = listViewParam;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message, whatever its what value, stops parents intercepting the list's touches.
        listView.requestDisallowInterceptTouchEvent(true);
    }
}
