/*
 * Builds an email send intent to a fixed feedback recipient, with a localized subject and a body
 * of device and app details. The body holds manufacturer and model, Android release, the app
 * version name and one line per active word list, and ends with a comment marker. A chooser lets
 * the user pick the mail app, and returning true marks the click handled.
 */
package app.keyboard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.Preference;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTGlideSettings;

public final class SendFeedbackClickListener implements Preference.OnPreferenceClickListener {
    final KPTGlideSettings settings;

    public SendFeedbackClickListener(KPTGlideSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent sendEmail = new Intent(android.content.Intent.ACTION_SEND);
        sendEmail.setType("plain/text");
        String[] receiver = {
            "support@feedback.example"
        };
        sendEmail.putExtra(android.content.Intent.EXTRA_EMAIL, receiver);
        String subject = settings.getResources().getString(R.string.UI_STRING_EMAILSUBJECT_1_220);
        sendEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // Stays null if the package lookup fails; concatenation then writes the text null into the
        // body.
        String versionName = null;
        try {
            versionName = settings.getPackageManager().getPackageInfo(
                    settings.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String wordList = "";
        String activeWords[] = KPTAdaptxtIME.getWordList();
        if (activeWords != null) {
            // Each entry becomes a line with the version appended: entries a and b with version v
            // give a-v and b-v on separate lines. A null list leaves wordList empty.
            for (int count = 0; count < activeWords.length; count++)
                wordList += activeWords[count] + "-" + versionName + "\n";
        }
        String text = settings.getResources().getString(R.string.system_info) + "\n\n"
                + settings.getResources().getString(R.string.email_model)
                + Build.MANUFACTURER + "\t" + Build.MODEL + "\n"
                + settings.getResources().getString(R.string.email_android)
                + Build.VERSION.RELEASE + "\n"
                + settings.getResources().getString(R.string.email_adaptxt) + versionName + "\n"
                + settings.getResources().getString(R.string.email_addon) + "\n" + wordList + "\n"
                + "<--------" + settings.getResources().getString(R.string.email_add_comment)
                + "------->\n";
        sendEmail.putExtra(android.content.Intent.EXTRA_TEXT, text);
        settings.startActivity(Intent.createChooser(sendEmail, settings.getResources().getString(
                R.string.send_mail)));
        return true;
    }
}
