package com.priroto.atx.winkit.settings;

import android.app.Activity;

/**
 * The add-on manager's popular tab; its list and downloads are the add-ons II issue.
 */
public class AddonPopularActivity extends Activity {
}
