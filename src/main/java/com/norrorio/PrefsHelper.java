/*
 * Every read and write reopens the private "dianle" SharedPreferences file, and each write uses
 * commit, which saves before returning. parseMap and mapToString are inverses for the
 * key=value&key=value form. Keys and values are URL-encoded on the way out and decoded on the way
 * in, so an & or = inside a value survives the round trip.
 */
package com.norrorio;

import android.content.Context;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The library's values, kept in the app's SharedPreferences file "dianle", and the text form of an
 * ad record: "key=value&key=value", each part URL-encoded so that values may hold any character.
 */
final class PrefsHelper {
	static final String PREFS_NAME = "dianle";

	static String getValue(Context context, String key, String ifNull) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, ifNull);
	}

	static void putValue(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	// A file counts as complete once its downloader has stored "true" under "downloaded_<name>".
	static boolean isDownloaded(Context context, String fileName) {
		return "true".equals(getValue(context, "downloaded_" + fileName, ""));
	}

	static HashMap<String, String> parseMap(String s) {
		HashMap<String, String> map = new HashMap<String, String>();
		// A part without '=' is dropped, and a repeated key keeps its last value. An empty string
		// splits to one empty part, so it yields an empty map.
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i >= 0) {
				map.put(URLDecoder.decode(pair.substring(0, i)), URLDecoder.decode(pair.substring(i + 1)));
			}
		}
		return map;
	}

	static String mapToString(HashMap<String, String> map) {
		StringBuilder sb = new StringBuilder();
		// Pairs come out in HashMap iteration order, so two equal maps may produce differently
		// ordered strings.
		for (String key : map.keySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(key)).append('=').append(URLEncoder.encode(map.get(key)));
		}
		return sb.toString();
	}
}
