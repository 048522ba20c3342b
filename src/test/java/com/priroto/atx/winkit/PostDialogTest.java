/*
 * Drives the keyboard service's post dialog: the service starts input on an editor holding text,
 * and the dialog's third row is clicked. The share activity that opens is built with the started
 * intent, and its own started intent must carry the editor's text.
 */
package com.priroto.atx.winkit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.priroto.atx.winkit.settings.KPTShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PostDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareSendsTheEditorsText() {
        KPTAdaptxtIME ime = Robolectric.buildService(KPTAdaptxtIME.class).create().get();
        EditText editor = new EditText(app);
        editor.setText("Hello quokka");
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);

        ime.showPostDialog();
        // Position 2 and id 2 pick the third row; no row view is passed.
        KPTAdaptxtIME.getDialog(ime).getListView().performItemClick(null, 2, 2);

        Intent share = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(KPTShareDialog.class.getName(), share.getComponent().getClassName());
        Robolectric.buildActivity(KPTShareDialog.class, share).setup();
        // The share activity's started intent wraps the send intent in EXTRA_INTENT, as a chooser
        // intent does.
        Intent send = Shadows.shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hello quokka", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
