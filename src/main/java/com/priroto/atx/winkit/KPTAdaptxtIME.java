package com.priroto.atx.winkit;

import android.app.AlertDialog;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.twitter.android.KPTTwitter;

import app.keyboard.Action;
import app.keyboard.AlarmScheduler;
import app.keyboard.CandidateItemSet;
import app.keyboard.DictionaryInfo;
import app.keyboard.DismissDialogListener3;
import app.keyboard.ImeItemAdapter;
import app.keyboard.ImeOptionsDialogListener;
import app.keyboard.KptCoreEngine;
import app.keyboard.ObservableItemList;

import java.util.ArrayList;

/**
 * The keyboard's input-method service.
 */
public class KPTAdaptxtIME extends InputMethodService {

    /** A space is added after a picked suggestion. */
    public static boolean autoSpaceEnabled = true;

    /* Members the keyboard views read. */

    /** The editor's action; 8 keeps the shift unlocked. */
    public int editorActionType;

    /** The service's message loop. */
    public Handler handler;

    /** The keyboard settings the views ask. */
    public Settings settings = new Settings();

    /** The suggestions now in the strip. */
    private CandidateItemSet suggestions = new CandidateItemSet(0);

    private boolean candidateViewShown;

    public class Settings {
        /** A swipe along the space bar switches the language. */
        public boolean isSlideAllowed() {
            return true;
        }
    }

    public CandidateItemSet getSuggestionManager() {
        return suggestions;
    }

    public boolean isCandidateViewShown() {
        return candidateViewShown;
    }

    /** Shows or hides the suggestion strip. */
    public void toggleSuggestions() {
        candidateViewShown = !candidateViewShown;
        setCandidatesViewShown(candidateViewShown);
    }

    /** Sound and vibration for a key press; the key views call it with 0. */
    public void playKeyFeedback(int keyCode) {
    }

    /** Redraws the keyboard; true rebuilds its keys first. */
    public void refreshKeyboardDisplay(boolean rebuild) {
    }

    /** Opens the keyboard's settings screen. */
    public void openSettings() {
    }

    /** An entry of the post dialog: its label and the drawable id of its icon. */
    public static class IconItem {
        public final String text;
        public final int code;

        public IconItem(String text, int code) {
            this.text = text;
            this.code = code;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private AlertDialog dialog;

    public static InputConnection getInputConnection(KPTAdaptxtIME ime) {
        return ime.getCurrentInputConnection();
    }

    public static AlertDialog getDialog(KPTAdaptxtIME ime) {
        return ime.dialog;
    }

    /** Offers the editor's text for posting to Facebook or Twitter, or for sharing. */
    public void showPostDialog() {
        String text = "";
        ExtractedText extracted = getCurrentInputConnection() == null ? null
                : getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
        if (extracted != null && extracted.text != null) {
            text = extracted.text.toString();
        }
        IconItem[] items = {new IconItem(getString(R.string.account_type_facebook), R.drawable.post_facebook),
                new IconItem(getString(R.string.account_type_twitter), R.drawable.post_twitter),
                new IconItem(getString(R.string.post_share), R.drawable.post_share)};
        dialog = new AlertDialog.Builder(this).setTitle(R.string.post_title)
                .setAdapter(new ImeItemAdapter(this, this, android.R.layout.select_dialog_item, android.R.id.text1, items, items),
                        new ImeOptionsDialogListener(this, new AlarmScheduler(this), text))
                .setNegativeButton(android.R.string.cancel, new DismissDialogListener3(this)).create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.token = getWindow().getWindow().getDecorView().getWindowToken();
        attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    /** Posts to the feed of the Facebook account signed in under "Learn from". */
    public void postToFacebook(String text) {
        Bundle parameters = new Bundle();
        parameters.putString("message", text);
        Action post = new Action(Session.getActiveSession(), "me/feed", parameters, HttpMethod.POST, null);
        if (Action.execute(new ObservableItemList(post)).get(0).getError() != null) {
            Toast.makeText(this, R.string.post_sign_in, Toast.LENGTH_SHORT).show();
        }
    }

    /** Tweets as the Twitter account signed in under "Learn from". */
    public void postToTwitter(String text) {
        if (!new KPTTwitter(this, null, null).updateStatus(text)) {
            Toast.makeText(this, R.string.post_sign_in, Toast.LENGTH_SHORT).show();
        }
    }

    /** The names of the dictionaries the core has loaded, or null while the core is down. */
    public static String[] getWordList() {
        DictionaryInfo[] dictionaries = KptCoreEngine.getInstance().getDictionaries();
        if (dictionaries == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (DictionaryInfo dictionary : dictionaries) {
            if (dictionary.isDictLoaded()) {
                names.add(dictionary.getDictDisplayName());
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
