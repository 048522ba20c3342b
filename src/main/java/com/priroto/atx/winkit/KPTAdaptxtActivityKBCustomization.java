package com.priroto.atx.winkit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import app.keyboard.ColorPicker;
import app.keyboard.DialogHost;
import app.keyboard.ThemePreview;

import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import java.util.Arrays;

/**
 * The keyboard customisation screen, for the theme given as the extra "base_id": a preview of the
 * keyboard and the editors of its colours, photo background, key text size, key height, key
 * transparency and name. Confirmed colours make the keyboard use the custom theme (theme type -1).
 */
public class KPTAdaptxtActivityKBCustomization extends Activity implements View.OnClickListener {

    private int baseId;
    private KPTAdaptxtTheme scheme;
    private ThemePreview preview;
    private DialogHost dialogHost;
    private ColorPicker colorPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kb_customization);
        baseId = getIntent().getIntExtra("base_id", -1);
        preview = (ThemePreview) findViewById(R.id.kb_preview);
        dialogHost = new DialogHost(this, preview);
        findViewById(R.id.cust_colors).setOnClickListener(this);
        findViewById(R.id.cust_photo).setOnClickListener(this);
        findViewById(R.id.cust_font_size).setOnClickListener(this);
        findViewById(R.id.cust_key_height).setOnClickListener(this);
        findViewById(R.id.cust_transparency).setOnClickListener(this);
        findViewById(R.id.cust_name).setOnClickListener(this);
    }

    /** The custom theme as saved; a built-in base starts from its own colours. */
    @Override
    protected void onResume() {
        super.onResume();
        scheme = new KPTAdaptxtTheme(this, -1);
        if (baseId != -1) {
            Arrays.fill(scheme.colors, -1);
        }
        preview.setScheme(scheme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cust_colors:
            colorPicker = new ColorPicker(this, scheme, preview);
            colorPicker.show();
            break;
        case R.id.cust_photo:
            dialogHost.showPhotoDialog();
            break;
        case R.id.cust_font_size:
            dialogHost.showLevelDialog();
            break;
        case R.id.cust_key_height:
            dialogHost.showHeightDialog();
            break;
        case R.id.cust_transparency:
            dialogHost.showTransparencyDialog();
            break;
        case R.id.cust_name:
            dialogHost.showNameDialog();
            break;
        }
    }

    /** The colour editor's confirm: the colours are saved and the keyboard takes the custom theme. */
    public void confirm() {
        colorPicker.applySelection();
        scheme.save();
        baseId = -1;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("theme_mode", "-1");
        editor.commit();
        preview.refresh();
    }
}
