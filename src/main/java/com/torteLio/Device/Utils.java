/*
 * Keeps small flags and numbers in one private SharedPreferences file, and whole lists as
 * Java-serialized files. saveList and readList are a pair: readList reads back the ArrayList that
 * saveList wrote. saveList reports failure only by printing it; readList returns null.
 */
package com.torteLio.Device;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * App preferences and the lists kept as files in the app's own files folder.
 */
public class Utils {

	private static final String PREFS = "Utils";

	public static void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// commit writes synchronously before returning, so a read right after sees the value.
		pref.edit().putBoolean(key, value).commit();
	}

	/** An unset key reads false. */
	public static boolean ReadBoolean(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return pref.getBoolean(key, false);
	}

	public static void saveInt(Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		pref.edit().putInt(key, value).commit();
	}

	/** An unset key reads 0. */
	public static int ReadInt(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}

	/** The path of a file named name in the app's own files folder. */
	public static String getCompletePath(Context context, String name) {
		// Gives a path under getFilesDir, private to the app, for saveList and readList.
		return new File(context.getFilesDir(), name).getPath();
	}

	/** Writes the list (of Serializable items) to path, replacing what was there. */
	public static void saveList(List<?> list, String path) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(path));
			// The list is copied into an ArrayList first, so any List type is stored as one and
			// reads back as one.
			out.writeObject(new ArrayList<Object>(list));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing is attempted even after a failure, and its own errors are ignored.
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	/** The list saveList wrote to path, or null when there is none or it cannot be read. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> readList(Class<T> cls, String path) {
		File file = new File(path);
		// A missing file returns null just as a failed read does, so callers cannot tell the two
		// apart.
		if (!file.exists())
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (List<T>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}
