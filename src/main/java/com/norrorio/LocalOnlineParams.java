/*
 * Reads a prefixed key from the "dianle" preferences and returns defaultValue when that key was
 * never stored.
 */
package com.norrorio;

import android.content.Context;

/**
 * The online parameters this app keeps for itself, under "online_<key>": what a caller gets when the
 * connector cannot answer.
 */
final class LocalOnlineParams {
	static String get(Context context, String key, String defaultValue) {
		return PrefsHelper.getValue(context, "online_" + key, defaultValue);
	}
}
