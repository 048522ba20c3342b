package com.priroto.atx.winkit.util;

import java.util.Arrays;
import java.util.List;

/**
 * Keys, ids and process-wide flags shared by the keyboard and the settings app.
 */
public final class KPTConstants {

    /** Preference key: the setup wizard (or the EULA re-accept) has been completed. */
    public static final String IS_SETUP_WIZARD_FINISHED = "setup_wizard_completed";
    /** Preference key: the add-on terms have been accepted. */
    public static final String PREF_TERMS_ACCEPTED = "terms_accepted";
    /** One id for the install notifications, so each replaces the other. */
    public static final int NOTIFICATION_ID = 1;
    public static final List<String> READ_PERMISSIONS = Arrays.asList("read_stream");
    public static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

    /** Three suggestion slots in the strip, else two. */
    public static boolean SHOW_THREE_SUGGESTIONS = true;
    public static boolean showLanguageKey = true;
    public static boolean REFRESH_ON_KEY_PRESS = false;
    public static boolean deleteKeyPressed;
    public static boolean accSuppressed;
    public static boolean hasPendingText;

    public enum ProfileZIPStatus {
        eSTARTED(1), eCOMPLETED(2), eFAILED(3);

        private final int value;

        ProfileZIPStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private KPTConstants() {
    }
}
