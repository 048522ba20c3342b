package com.priroto.atx.winkit;

import android.app.Activity;

/**
 * The keyboard customisation screen, opened from quick settings with the current theme as the
 * int extra "base_id". It opens empty; its screens come with the customisation work.
 */
public class KPTAdaptxtActivityKBCustomization extends Activity {
}
