package com.priroto.atx.winkit;

import android.inputmethodservice.InputMethodService;

/**
 * The keyboard's input-method service.
 */
public class KPTAdaptxtIME extends InputMethodService {

    /** A space is added after a picked suggestion. */
    public static boolean autoSpaceEnabled = true;
}
