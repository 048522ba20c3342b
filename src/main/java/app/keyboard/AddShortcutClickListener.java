/*
 * Validates the shortcut and substitution typed on the add-shortcut screen when its button is
 * clicked, and either saves the pair or reports why it cannot. Both fields are read from the
 * KPTAddATRShortcut activity through its static accessors and copied back into it. They are then
 * checked in a fixed order: substitution present, substitution length, shortcut present, shortcut
 * length, and shortcut not already stored. Each failed check puts its own resource string in the
 * alert view in red and disables the Done button, and the first check that fails decides the
 * message.
 */
package app.keyboard;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTATRListview;
import com.priroto.atx.winkit.settings.KPTAddATRShortcut;

/**
 * ClickListener to handle click events on Shortcuts page.
 */
public final class AddShortcutClickListener implements View.OnClickListener {

    /**
     * The activity whose fields, alert view, Done button and connection every click reads and
     * changes; it is also the Context for the new Intent.
     */
    final KPTAddATRShortcut shortcut;

    public AddShortcutClickListener(KPTAddATRShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void onClick(View view) {
        // The shortcut is stored trimmed and lower-cased, so " BRB " and "brb" are the same key;
        // the substitution is only trimmed and keeps its case.
        KPTAddATRShortcut.setPendingShortcut(shortcut, KPTAddATRShortcut.getShortcutField(shortcut).getText().toString().trim().toLowerCase());
        KPTAddATRShortcut.setSubstitutionText(shortcut, KPTAddATRShortcut.getSubstitutionField(shortcut).getText().toString().trim());
        if ((KPTAddATRShortcut.getSubstitutionText(shortcut) != null && !("".equalsIgnoreCase(KPTAddATRShortcut.getSubstitutionText(shortcut))))) {
            // The substitution is checked before the shortcut, so when both are too short the
            // substitution message is the one shown; "ok" (length 2) fails here and "okay" passes.
            if (KPTAddATRShortcut.getSubstitutionText(shortcut).length() < 3) {
                KPTAddATRShortcut.getAlertView(shortcut).setText(shortcut.getResources().getString(R.string.UI_STRING_DIALOG_MSG_4_7003));
                KPTAddATRShortcut.getAlertView(shortcut).setTextColor(Color.RED);
                KPTAddATRShortcut.getDoneButton(shortcut).setEnabled(false);
            } else if ((KPTAddATRShortcut.getPendingShortcut(shortcut) != null && !("".equalsIgnoreCase(KPTAddATRShortcut.getPendingShortcut(shortcut))))) {
                // A one-character shortcut such as "b" fails; "bb" passes.
                if (KPTAddATRShortcut.getPendingShortcut(shortcut).length() < 2) {
                    KPTAddATRShortcut.getAlertView(shortcut).setText(shortcut.getResources().getString(R.string.UI_STRING_MENUITEM_DESC_3_7003));
                    KPTAddATRShortcut.getAlertView(shortcut).setTextColor(Color.RED);
                    KPTAddATRShortcut.getDoneButton(shortcut).setEnabled(false);
                } else if (KPTAddATRShortcut.getConnection(shortcut).getAtrShortcuts().contains(KPTAddATRShortcut.getShortcutField(shortcut).getText().toString().trim().toLowerCase())) {
                    KPTAddATRShortcut.getAlertView(shortcut).setText(shortcut.getResources().getString(R.string.UI_STRING_DIALOG_MSG_5_7003));
                    KPTAddATRShortcut.getAlertView(shortcut).setTextColor(Color.RED);
                    KPTAddATRShortcut.getDoneButton(shortcut).setEnabled(false);
                } else {
                    String shortcutText = KPTAddATRShortcut.getShortcutField(shortcut).getText().toString().trim().toLowerCase();
                    String substitution = KPTAddATRShortcut.getSubstitutionField(shortcut).getText().toString().trim();
                    // The values were captured in the two lines above, so clearing the fields here
                    // does not lose the entry that is saved next.
                    KPTAddATRShortcut.getShortcutField(shortcut).setText("");
                    KPTAddATRShortcut.getSubstitutionField(shortcut).setText("");
                    (KPTAddATRShortcut.getConnection(shortcut)).addAtrEntry(shortcutText, substitution);
                    Intent intent = new Intent(shortcut, KPTATRListview.class);
                    // CLEAR_TOP returns to a list screen already in the task instead of stacking a
                    // new one, and finish() then removes this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    shortcut.startActivity(intent);
                    shortcut.finish();
                }
            } else {
                KPTAddATRShortcut.getAlertView(shortcut).setText(shortcut.getResources().getString(R.string.UI_STRING_DIALOG_MSG_6_7003));
                KPTAddATRShortcut.getAlertView(shortcut).setTextColor(Color.RED);
                KPTAddATRShortcut.getDoneButton(shortcut).setEnabled(false);
            }
        } else {
            KPTAddATRShortcut.getAlertView(shortcut).setText(shortcut.getResources().getString(R.string.UI_STRING_DIALOG_MSG_7_7003));
            KPTAddATRShortcut.getAlertView(shortcut).setTextColor(Color.RED);
            KPTAddATRShortcut.getDoneButton(shortcut).setEnabled(false);
        }
    }
}
