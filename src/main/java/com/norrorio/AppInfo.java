/*
 * Saves the app id and a channel value as plain strings through PreferenceUtil, so both land in
 * the shared "dianle" preferences and read back as "" until they are set.
 */
package com.norrorio;

import android.content.Context;

/**
 * The app id and the manifest meta-data value given at init, kept under "appId" and "metaData".
 */
final class AppInfo {
	// The <meta-data> names read at init: the first, then the second when the first is missing or blank.
	static final String metaDataKey = "DIANLE_CHANNEL";
	static final String altMetaDataKey = "dianle_channel";

	static void setAppId(Context context, String appId) {
		PreferenceUtil.putString(context, "appId", appId);
	}

	static void setMetaDataValue(Context context, String value) {
		PreferenceUtil.putString(context, "metaData", value);
	}
}
