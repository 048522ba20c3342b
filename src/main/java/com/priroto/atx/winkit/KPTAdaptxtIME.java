package com.priroto.atx.winkit;

import android.inputmethodservice.InputMethodService;
import android.os.Handler;

import app.keyboard.CandidateItemSet;
import app.keyboard.DictionaryInfo;
import app.keyboard.KptCoreEngine;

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

    public void showPostDialog() {
    }

    /** Opens the keyboard's settings screen. */
    public void openSettings() {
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
