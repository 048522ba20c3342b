/*
 * Click handler that takes the tapped view's content description as a label, hands it to the
 * gestures activity's label selection, then clears that activity's dismissed flag.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.glide.KPTGlideCustomGesturesActivity;

public final class ContentDescriptionClickListener implements
        View.OnClickListener {
    final KPTGlideCustomGesturesActivity.ItemHolder owner;

    public ContentDescriptionClickListener(KPTGlideCustomGesturesActivity.ItemHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // toString() is called directly on the content description, so a view without one would
        // throw here before the flag is reset.
        KPTGlideCustomGesturesActivity.selectLabel(owner.activity, v.getContentDescription().toString());
        KPTGlideCustomGesturesActivity.setDismissed(owner.activity, false);
    }
}
