// Stands in for the vendor SDK's helpers (com.SearchSource.Utility): a file-safe name for an
// account and the SD card check.
package com.SearchSource;

import android.os.Environment;

public class Utility {
	public static String ToFileName(String ip, String user, String password) {
		return safe(ip) + "_" + safe(user) + "_" + safe(password);
	}

	private static String safe(String s) {
		if (s == null) {
			return "";
		}
		return s.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static boolean isSDCardAvaible() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
