package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.priroto.atx.winkit.R;

/**
 * Shares the text given as "EXTRACTED_TEXT" through the system's send chooser, then closes.
 */
public class KPTShareDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("EXTRACTED_TEXT"));
        startActivity(Intent.createChooser(send, getString(R.string.post_share)));
        finish();
    }
}
