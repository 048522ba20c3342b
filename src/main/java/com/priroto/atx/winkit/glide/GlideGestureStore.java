package com.priroto.atx.winkit.glide;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The custom glide gestures. A gesture is named by a character's code ("97" for a); drawn on the
 * keyboard it is a glide that leaves that character's key and comes back to it. In each mode it can
 * have one assignment: 0 a key action with its meta flags ("keyCode,flags"), 1 a text, 2 the index
 * of a suggestion to insert. The default type is the mode the keyboard uses. Kept in the
 * SharedPreferences file named by the tag.
 */
public class GlideGestureStore {

    private final Context context;
    private final TreeMap<String, String> assignments = new TreeMap<String, String>();
    private int defaultType;

    public GlideGestureStore(Context context, String tag) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().equals("default_type")) {
                defaultType = (Integer) entry.getValue();
            } else {
                assignments.put(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    public void save(String tag) {
        SharedPreferences.Editor editor = context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> entry : assignments.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.putInt("default_type", defaultType);
        editor.commit();
    }

    public int getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(int type) {
        defaultType = type;
    }

    /** The assignment of a gesture in a mode, or null. */
    public String get(int mode, String gesture) {
        return assignments.get(mode + ":" + gesture);
    }

    /** The gestures that have an assignment in a mode. */
    public ArrayList<String> getGestures(int mode) {
        ArrayList<String> gestures = new ArrayList<String>();
        for (String key : assignments.keySet()) {
            if (key.startsWith(mode + ":")) {
                gestures.add(key.substring(key.indexOf(':') + 1));
            }
        }
        return gestures;
    }

    public void removeCharGesture(String gesture) {
        assignments.remove("0:" + gesture);
    }

    public void removeStringGesture(String gesture) {
        assignments.remove("1:" + gesture);
    }

    public void removeIndexGesture(String gesture) {
        assignments.remove("2:" + gesture);
    }

    /** A key action; editing tells an edited assignment from a new one. */
    public void setCharGesture(String gesture, int keyCode, int flags, boolean editing) {
        assignments.put("0:" + gesture, keyCode + "," + flags);
    }

    public void setStringGesture(String gesture, String text, boolean editing) {
        assignments.put("1:" + gesture, text);
    }

    public void setIndexGesture(String gesture, int index) {
        assignments.put("2:" + gesture, "" + index);
    }
}
