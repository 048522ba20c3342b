package com.priroto.atx.winkit.settings;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The add-on manager's download tab. Its list, search and downloads are the add-ons II issue; here
 * are the add-on record and the download address that the installed add-ons screen reads from the
 * compatibility matrix.
 */
public class AddonDownloadActivity extends Activity {

	/** Base address of the add-on files, from the matrix's baseurl. */
	public static String baseUrl;

	/**
	 * One add-on of the compatibility matrix: its add-on versions, each with the base versions it
	 * works with, newest first.
	 */
	public static class Addon {
		private String id;
		private String displayName;
		private String fileName;
		private String zipFileName;
		private String type;
		private LinkedHashMap<String, String[]> compatibleVersions = new LinkedHashMap<String, String[]>();

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getZipFileName() {
			return zipFileName;
		}

		public void setZipFileName(String zipFileName) {
			this.zipFileName = zipFileName;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setCompatibleVersions(LinkedHashMap<String, String[]> compatibleVersions) {
			this.compatibleVersions = compatibleVersions;
		}

		/** The newest add-on version that works with this base version, or null. */
		public String findVersionFor(String baseVersion) {
			for (Map.Entry<String, String[]> entry : compatibleVersions.entrySet()) {
				if (isCompatible(baseVersion, entry.getKey())) {
					return entry.getKey();
				}
			}
			return null;
		}

		/** Whether add-on version addonVersion works with this base version. */
		public boolean isCompatible(String baseVersion, String addonVersion) {
			String[] bases = compatibleVersions.get(addonVersion);
			if (bases != null) {
				for (String base : bases) {
					if (base.trim().equals(baseVersion)) {
						return true;
					}
				}
			}
			return false;
		}
	}
}
