/*
 * Item click handler for the color picker's list that clears the host's pending-selection flag,
 * removes the clicked row's background and asks the adapter to redraw.
 */
package app.keyboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class ArrayAdapterItemClickListener implements AdapterView.OnItemClickListener {
    final ColorPicker host;
    final ArrayAdapter adapter;

    ArrayAdapterItemClickListener(ColorPicker host, ArrayAdapter adapter) {
        this.host = host;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        host.pendingSelection = false;
        // Only the clicked row's background is cleared here; other rows change only through the
        // adapter refresh that follows.
        v.setBackgroundDrawable(null);
        adapter.notifyDataSetChanged();
    }
}
