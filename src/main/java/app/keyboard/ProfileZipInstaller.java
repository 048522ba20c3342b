/*
 * Installs a profile bundled as the asset Profile.zip. ProfileInstallTask copies it into the app's
 * files directory, extracts it into a Profile directory beside the copy, then deletes the copy.
 * onPreExecute raises the maintenance_mode flag and records STARTED. doInBackground does the copy
 * and extraction off the main thread and returns 1 or 3. onPostExecute records COMPLETED or FAILED
 * and clears the task held by the application. deleteRecursive is a separate helper for emptying a
 * directory tree.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.priroto.atx.winkit.AdaptxtApplication;
import com.priroto.atx.winkit.util.KPTConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class ProfileZipInstaller {

	/**
	 * Every entry name is resolved under the Profile directory next to the archive; the ZipFile is
	 * closed in the finally block even when copying an entry throws.
	 */
	private static void unzip(final String zipPath) throws IOException {
		final File archive = new File(zipPath);

		final ZipFile zip = new ZipFile(archive);

		final File targetDir = new File(archive.getParentFile(), "Profile");
		targetDir.mkdir();

		ZipEntry entry;
		File targetPath;
		try {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				entry = e.nextElement();

				targetPath = new File(targetDir, entry.getName());

				// Parent directories are created for every entry because a file entry can come
				// before, or without, an entry for its directory.
				targetPath.getParentFile().mkdirs();
				if (!entry.isDirectory()) {
					copyEntry(targetPath, entry, zip);
				} else {
					targetPath.mkdirs();
				}
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * Streams one entry in 1 KB chunks. An IOException closes both streams and ends unzip.
	 */
	private static void copyEntry(final File targetPath, final ZipEntry entry, final ZipFile zip) throws IOException {
		try (final BufferedInputStream bis = new BufferedInputStream(zip.getInputStream(entry), 1024);
			final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetPath), 1024)) {

			byte[] buffer = new byte[1024];
			int count;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = bis.read(buffer)) > 0) {
				bos.write(buffer, 0, count);
			}
		}
	}

    /**
     * Empties dir depth-first, so every subdirectory is empty by the time its delete() runs, since
     * File.delete fails on a non-empty directory; dir itself is kept.
     */
    public static void deleteRecursive(File dir) {
        for (File child : dir.listFiles()) {
            if (child.isDirectory()) {
                if (child.listFiles().length != 0) {
                    deleteRecursive(child);
                    child.delete();
                } else {
                    child.delete();
                }
            } else {
                child.delete();
            }
        }
    }

    //A Task that does zip installation asynchronously
    public static class ProfileInstallTask extends AsyncTask<Void, Void, Integer> {
        private final Context context;
        /**
         * Default shared preferences: read and written in onPreExecute, written again in
         * finishInstall.
         */
        SharedPreferences prefs = null;

        public ProfileInstallTask(final Context ctx) {
            context = ctx;
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

       @Override
       protected void onPreExecute(){
           super.onPreExecute();
           // A missing key defaults to true; after this step maintenance_mode is true in every
           // case.
           final boolean coreMaintainaceVal = prefs.getBoolean("maintanence_mode", true );
           final SharedPreferences.Editor keyboardSharedPrefEditor = prefs.edit();
           Log.e("KPT","onPreExecute() coreMaintainaceVal-->"+coreMaintainaceVal);
           if(!coreMaintainaceVal){
               keyboardSharedPrefEditor.putBoolean("maintanence_mode", true);
           }
           keyboardSharedPrefEditor.putInt("profile_zip_status", KPTConstants.ProfileZIPStatus.eSTARTED.getValue()); 
           // commit writes synchronously on the main thread, before doInBackground starts, so
           // readers already see STARTED.
           keyboardSharedPrefEditor.commit();
       }

        @Override
        protected Integer doInBackground(final Void... params) {
            // Runs on a worker thread; its return value is handed to onPostExecute on the main
            // thread.
            return copyAndExtractProfile(params);
        }

        @Override
        protected void onPostExecute(final Integer status) {
            finishInstall( status );

        }

	// Returns 1 on success, 3 on failure
	protected Integer copyAndExtractProfile( Void... params ) {

	    final String filesDir = context.getFilesDir().getAbsolutePath();
            final AssetManager assets = context.getAssets();

            try {
                // Copies the asset in 1 KB chunks to filesDir/Profile.zip, overwriting any earlier
                // copy; an IOException here returns 3 before extraction is attempted.
                final InputStream fis = assets.open("Profile.zip");
                final OutputStream fos = new FileOutputStream(filesDir + "/Profile.zip");

                final byte[] buffer = new byte[1024];
                int count;
                while ((count = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }

                fis.close();
                fos.close();
            } catch (IOException e) {
                return 3;
            }

            // The same path that the copy above wrote to.
            final String zipPath = filesDir + "/Profile.zip";
            final File zipFile = new File(zipPath);
            // Failures to open, list or copy the archive reach these catches.
            if (zipFile.exists()) {
                try {
                    ProfileZipInstaller.unzip(zipPath);
                } catch (ZipException e) {
                    e.printStackTrace();
                    return 3;
                } catch (IOException e) {
                    e.printStackTrace();
                    return 3;
                }
            }

        // Removes the copied archive; the extracted Profile directory stays.
        zipFile.delete();
        zipFile.exists();
        
         return 1;
        }

    /**
     * On 1, writes three fixed version strings to the "versionInfo" preferences, clears
     * maintenance_mode and records COMPLETED. On 3, only FAILED is written, so maintenance_mode
     * keeps the true set in onPreExecute. Any other status writes nothing.
     */
    protected void finishInstall(Integer status) {
            super.onPostExecute(status);
            if( status == 1 ){
                SharedPreferences versionPref = context.getSharedPreferences("versionInfo",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = versionPref.edit();
                editor.putString("engus", "4.0");
                editor.putString("indid", "3.0");
                editor.putString("javid", "4.0");
                editor.commit();
                
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("maintanence_mode", false);
                prefsEditor.putBoolean("isaddoninstalled", true);
                prefsEditor.putInt("profile_zip_status", KPTConstants.ProfileZIPStatus.eCOMPLETED.getValue());
                prefsEditor.commit();
            } else if (status == 3 ) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("profile_zip_status", KPTConstants.ProfileZIPStatus.eFAILED.getValue());
                editor.commit();
            }
            
           AdaptxtApplication application = (AdaptxtApplication)context.getApplicationContext();
           // Runs for every status, so the application never keeps a reference to a finished task.
           application.setProfileTask(null);
    }
  }
}
