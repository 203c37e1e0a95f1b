/*
 * A thin wrapper over PrefsHelper: reads default to the empty string, and writes are committed
 * before putString returns.
 */
package com.norrorio;

import android.content.Context;

/**
 * Plain string values ("ism", "snuid", "serviceName"); a missing key reads as "".
 */
final class PreferenceUtil {
	static String getString(Context context, String key) {
		return PrefsHelper.getValue(context, key, "");
	}

	static void putString(Context context, String key, String value) {
		PrefsHelper.putValue(context, key, value);
	}
}
