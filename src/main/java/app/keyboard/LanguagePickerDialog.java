package app.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.atx.winkit.R;

/**
 * The input-language picker over the keyboard window: the installed languages, the current one
 * checked. A pick makes that language current and has the service reload the keyboard and the
 * strip in it, as a space-bar swipe does. In maintenance mode, while the languages are being
 * updated, it shows only a note.
 */
public class LanguagePickerDialog extends Dialog {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_MAINTENANCE = 1;

    public LanguagePickerDialog(Context context, IBinder windowToken, final LanguageSwitcher languageSwitcher,
            final Handler imeHandler, int mode) {
        super(context);
        setTitle(R.string.kbd_language_picker_title);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.token = windowToken;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (mode == MODE_MAINTENANCE) {
            TextView note = new TextView(context);
            note.setText(R.string.kbd_language_maintenance);
            setContentView(note);
            return;
        }
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice,
                languageSwitcher.getDisplayNames()));
        list.setItemChecked(languageSwitcher.getCurrentIndex(), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                languageSwitcher.setCurrentIndex(position);
                languageSwitcher.ime.reloadLanguage();
                dismiss();
            }
        });
        setContentView(list);
    }
}
