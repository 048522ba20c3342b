/*
 * Reports add-on events to the server. sendAddonEvent fills a SoapAddOnInfo from the Addon, the
 * platform and the app version on the calling thread. A new thread then form-encodes that payload
 * and POSTs it to getServerUrl plus "/events". Nothing is returned to the caller, and failures are
 * only logged.
 */
package com.priroto.gcm;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.AddonDownloadActivity.Addon;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

import app.keyboard.SoapAddOnInfo;

/**
 * Talks to the add-on server: its address comes from the setting "addon_server_url" (default
 * R.string.addon_server_url), and add-on events (5 downloaded, 3 uninstalled) are reported there.
 */
public final class ServerUtilities {

    private ServerUtilities() {
    }

    public static String getServerUrl(Context context) {
        // A value saved in the preference overrides the resource default.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("addon_server_url",
                context.getString(R.string.addon_server_url));
    }

    /**
     * Posts the event code and the add-on's fields, named as the add-on info payload names them, to
     * the server's /events, on a thread of its own. A failed report is only logged.
     */
    public static void sendAddonEvent(Context context, int code, Addon addon) {
        // The payload is filled before the thread starts, so the thread shares only these final
        // locals with the caller.
        final SoapAddOnInfo payload = new SoapAddOnInfo();
        payload.setProperty(0, addon.getId());
        payload.setAddOnName(addon.getDisplayName());
        payload.setAddOnType(addon.getType());
        payload.setPlatformName("Android");
        payload.setPlatformVersion(Build.VERSION.RELEASE);
        payload.setCurProdVer(context.getString(R.string.version_number));
        final String url = getServerUrl(context) + "/events";
        // The event code comes first in the body, so code 5 starts it with "Event=5", followed by
        // "&name=value" pairs.
        final String event = "Event=" + code;
        new Thread() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder(event);
                    for (int i = 0; i < payload.getPropertyCount(); i++) {
                        PropertyInfo property = new PropertyInfo();
                        // Fills property.name with the payload's name for index i, which becomes
                        // the form field name.
                        payload.getPropertyInfo(i, new Hashtable(), property);
                        // Null properties are left out. Values are URL-encoded as UTF-8, so an id
                        // of "a b" is sent as "a+b"; names are appended as they are.
                        if (payload.getProperty(i) != null) {
                            body.append('&').append(property.name).append('=')
                                    .append(URLEncoder.encode(payload.getProperty(i).toString(), "UTF-8"));
                        }
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // Reading the response code completes the exchange; the status itself is not
                    // checked.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    // Any failure, from a malformed URL to a network error, ends here and is
                    // logged, and the thread ends.
                    Log.e("ServerUtilities", "add-on event not reported", e);
                }
            }
        }.start();
    }
}
