package com.priroto.atx.winkit.util;

/**
 * The sources to learn from, each with the id that alarms, the store and the screens use.
 */
public enum AccountType {
    eSENT_SMS(1), ePHONE(2), eFACEBOOK(3), eTWITTER(4);

    public final int learnId;

    AccountType(int learnId) {
        this.learnId = learnId;
    }

    /** How often a source is learned from again, in days. */
    public enum AutoUpdateDuration {
        eWEEKLY(7), eMONTHLY(30);

        public final int time;

        AutoUpdateDuration(int time) {
            this.time = time;
        }
    }
}
