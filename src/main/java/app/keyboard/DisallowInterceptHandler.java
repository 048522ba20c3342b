/*
 * Handles any message, whatever its code, by making the DragListView ask its parents to stop
 * intercepting touches.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

final class DisallowInterceptHandler extends Handler {
    final DragListView listView;

    DisallowInterceptHandler(DragListView listView) {
        this.listView = listView;
    }

    @Override
    public void handleMessage(Message msg) {
        listView.requestDisallowInterceptTouchEvent(true);
    }
}
