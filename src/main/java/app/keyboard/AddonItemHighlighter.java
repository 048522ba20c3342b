/*
 * Drag listener that marks the row being dragged in the installed add-on list and undoes the
 * marking when the drag ends. onStartDrag records the row's drawing-cache background color before
 * painting the highlight color, and onStopDrag puts that recorded color back. The two calls are
 * therefore paired per drag, so one instance serves one row at a time; onDrag does nothing.
 */
package app.keyboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.AddonInstalledActivity;

public final class AddonItemHighlighter implements DragListView.DragListener {
    final AddonInstalledActivity activity;
    int highlightColor;
    int savedBackground;

    public AddonItemHighlighter(AddonInstalledActivity activity) {
        this.activity = activity;
        this.highlightColor = 0xe0103010;
    }

    @Override
    public void onDrag(int x, int y, ListView listView) {
    }

    @Override
    public void onStartDrag(View itemView) {
        // The row and its image are hidden for the drag and shown again on stop.
        itemView.setVisibility(View.INVISIBLE);
        savedBackground = itemView.getDrawingCacheBackgroundColor();
        itemView.setBackgroundColor(highlightColor);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.ImageView01);
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStopDrag(View itemView) {
        // A null row is skipped, and the saved color stays for the next stop.
        if (itemView != null) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(savedBackground);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.ImageView01);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

}
