package com.priroto.gcm;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports add-on events (5 downloaded, 3 uninstalled) to the report server whose address the
 * setting "addon_report_url" holds; with no address nothing is sent.
 */
public final class ServerUtilities {

	private ServerUtilities() {
	}

	public static void sendAddonEvent(final Context context, final int event, final AddonDownloadActivity.Addon addon) {
		final String url = PreferenceManager.getDefaultSharedPreferences(context).getString("addon_report_url", null);
		if (url == null || addon == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					String body = "event=" + event + "&id=" + URLEncoder.encode("" + addon.getId(), "UTF-8")
							+ "&name=" + URLEncoder.encode("" + addon.getDisplayName(), "UTF-8")
							+ "&file=" + URLEncoder.encode("" + addon.getFileName(), "UTF-8")
							+ "&type=" + URLEncoder.encode("" + addon.getType(), "UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					Log.e("MS", "add-on event not sent: " + e);
				}
			}
		}).start();
	}
}
