/*
 * Static helpers over one private SharedPreferences file. Writes, removals and clears are staged
 * on an Editor and passed to commit. commit runs Editor.commit on the shared single-thread storage
 * executor, so a change has not been written when the calling method returns. Each change is
 * logged with its key, and the value where there is one.
 */
package com.lanvotec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Preferences {

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("elmetia", Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences prefs = getPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		commit(editor);
		KTLog.d("LanvotecPersistence", "Persistence.save:" + key + "=" + value);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences prefs = getPreferences(context);
		Editor editor = prefs.edit();
		editor.putString(key, value);
		commit(editor);
		KTLog.d("LanvotecPersistence", "Persistence.save:" + key + "=" + value);
	}

	@Deprecated
	public static String getString(Context context,
									String fileName, String key,
									String def) {
		// A null context yields null rather than def, and reading happens immediately rather than
		// through the executor.
		String r = null;
		if (context == null) {
			return r;
		}
		SharedPreferences sp = getPreferences(context);
		r = sp.getString(key, def);
		KTLog.d("LanvotecPersistence", "Persistence.load:" + key
				+ "=" + r);
		return r;
	}

	public static void remove(Context context, String key) {
		Editor editor = getEditor(context);
		editor.remove(key);
		commit(editor);
		KTLog.d("LanvotecPersistence", "Persistence.clear:" + key);
	}

	public static void clearAll(Context context) {
		Editor editor = getEditor(context);
		editor.clear();
		commit(editor);
		KTLog.d("LanvotecPersistence", "Persistence.clearAll");
	}

	/**
	 * keysToRetain must be non-null whenever any keys are stored. Nothing is committed when the
	 * file is empty.
	 */
	public static void removeAllExcept(Context context, List<String> keysToRetain) {
		SharedPreferences prefs = getPreferences(context);
		// A separate editor collects every removal so they are all written by one commit.
		Editor editor = getEditor(context);
		Map<String, ?> all = prefs.getAll();
		if (all != null && !all.isEmpty()) {
			Iterator<String> iter = all.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if (!keysToRetain.contains(key)) {
					editor.remove(key);
				}
			}
			commit(editor);
		}
	}

	public static void commit(final Editor editor) {
		if (editor != null) {
			try {
				// execute throws when the executor's 20-slot queue is full and its thread is busy.
				// That exception is caught and logged here, and the staged change is then never
				// committed.
				StorageExecutor.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						KTLog.v("Persistence", "save2preferences,success=" + editor.commit());
					}
				});
			} catch (Exception e) {
				KTLog.e("LanvotecPersistence", "", e);
			}
		}
	}

}
