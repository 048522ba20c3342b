/*
 * Stand-in for the prediction engine's status codes (the engine itself can't be had here). A
 * packed result holds its status code in the low byte; 0 is success.
 */
package com.priroto.adaptxt.core.coreapi;

public class KPTTypes {

    public enum KPTStatusCode {
        KPT_SC_SUCCESS, KPT_SC_ERROR, KPT_SC_ALREADYEXISTS, KPT_SC_INVALIDOPERATION
    }

    public static int getSC(int result) {
        return result & 0xFF;
    }

    public static boolean KPTIsResultSuccess(int result) {
        return getSC(result) == 0;
    }

    public static KPTStatusCode KPTGetStatusCode(int sc) {
        return sc >= 0 && sc < KPTStatusCode.values().length ? KPTStatusCode.values()[sc]
                : KPTStatusCode.KPT_SC_ERROR;
    }
}
