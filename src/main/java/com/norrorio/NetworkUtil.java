/*
 * Describes the active network for reporting and wraps PrefsHelper reads and writes of string
 * settings.
 */
package com.norrorio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLEncoder;

final class NetworkUtil {
	/**
	 * Returns "" when the network-state permission is missing, no manager exists or no network is
	 * active. Otherwise it returns the type name, such as "WIFI".
	 */
	static String getNetworkTypeName(Context context) {
		String s = "";
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
			final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != cm) {
				final NetworkInfo info = cm.getActiveNetworkInfo();
				if (null != info) {
					s = info.getTypeName();
				}
			}
		}
		return s;
	}

	/**
	 * When the value read equals ifNull, that value is written under key. The result is returned
	 * either way.
	 */
	static String getOrStore(Context context, String key, String ifNull) {
		String s = PrefsHelper.getValue(context, key, ifNull);
		if (s != null && s.equals(ifNull)) {
			PrefsHelper.putValue(context, key, ifNull);
		}
		return s;
	}

	/**
	 * Gives the plain type name for Wi-Fi or when details are unavailable. For other networks it
	 * URL-encodes "type,extra,subtypeName,subtype", with the commas becoming %2C; a null extra
	 * info becomes the text "null".
	 */
	public static String getNetworkDescriptor(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == connMgr || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)
			return getNetworkTypeName(context);
		NetworkInfo ni = connMgr.getActiveNetworkInfo();
		if (null == ni)
			return getNetworkTypeName(context);
		if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return getNetworkTypeName(context);
		} else {
			return URLEncoder.encode(getNetworkTypeName(context) + "," + ni.getExtraInfo() + "," + ni.getSubtypeName() + "," + ni.getSubtype());
		}
	}

	static void storeValue(Context con, String key, String value) {
		PrefsHelper.putValue(con, key, value);
	}
}
