/*
 * Acts on a custom gesture by the activity's mode, where 0, 1 and 2 mean char, string and index
 * gestures. It then saves the gesture store under the activity's gesture tag.
 */
package app.keyboard;

import android.content.DialogInterface;

import com.priroto.atx.winkit.glide.KPTGlideCustomGesturesActivity;

/**
 * Handles a dialog button for the current mode. A true makeDefault makes that mode the default type, and
 * a false one removes the current gesture's assignment.
 */
public final class ModeSelectListener implements DialogInterface.OnClickListener {
    final KPTGlideCustomGesturesActivity activity;
    /**
     * Set at construction, so each listener instance takes the same branch on every click.
     */
    final boolean makeDefault;

    public ModeSelectListener(KPTGlideCustomGesturesActivity activity, boolean makeDefault) {
        this.activity = activity;
        this.makeDefault = makeDefault;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The mode is read at click time, not at construction, so a mode change before the click
        // changes which kind of gesture is touched.
        switch(KPTGlideCustomGesturesActivity.getMode(activity)) {
            case 0:
                if(makeDefault)
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).setDefaultType(0);
                else
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeCharGesture(KPTGlideCustomGesturesActivity.getCurrentGesture(activity));
                break;
            case 1:
                if(makeDefault)
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).setDefaultType(1);
                else
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeStringGesture(KPTGlideCustomGesturesActivity.getCurrentGesture(activity));
                break;
            case 2:
                if(makeDefault)
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).setDefaultType(2);
                else
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeIndexGesture(KPTGlideCustomGesturesActivity.getCurrentGesture(activity));
                break;
        }
        // save runs for any mode, including a value outside 0 to 2 where no branch matched.
        KPTGlideCustomGesturesActivity.gestureStore.save(KPTGlideCustomGesturesActivity.getGestureTag(activity));
    }
}
