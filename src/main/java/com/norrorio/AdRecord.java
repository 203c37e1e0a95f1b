/*
 * Holds one ad's key/value parameters, parsed from a serialized string by PrefsHelper.parseMap and
 * turned back into one by toString through PrefsHelper.mapToString. Getters read fixed keys from
 * that map. The plain fields beside it carry per-ad runtime state that callers set directly:
 * status, the DownloadTask, a click count, a timestamp and a state code.
 */
package com.norrorio;

import java.util.HashMap;

final class AdRecord {
	/**
	 * Replaced wholesale by parse. Through put it never receives a null value, because null is
	 * stored as the empty string.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	int status ;
	DownloadTask task  ;
	
	int clickCount = 0;
	long lastTime = 0;
	int state = 0;

	/**
	 * Only params comes from the string. The runtime fields keep their defaults: zero counts and
	 * times, and a null task.
	 */
	static AdRecord parse(String targetAd) {
		AdRecord record = new AdRecord();
		record.params = PrefsHelper.parseMap(targetAd);
		return record;
	}

	String getAdId() {
		return params.get("ad_id");
	}

	void put(String key, String value) {
		if( null == value ) value = "";
		params.put(key, value);
	}

	String getPackName() {
		return params.get("pack_name");
	}

	String getAdName() {
		return params.get("ad_name");
	}

	String getAdUrl() {
		return params.get("ad_url");
	}

	String getCurrentUrl() {
		return params.get("ad_current_url");
	}

	/**
	 * Unlike getActiveTime, this getter has no fallback: a missing key or a non-numeric value
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	int getStartTime() {
		return Integer.parseInt(params.get("ad_starttime"));
	}

	String getDownUrl() {
		return params.get("ad_down");
	}

	@Override
	public String toString() {
		return PrefsHelper.mapToString(params);
	}

	String getInstallNotice() {
		return params.get("ad_install_notice");
	}

	String getEfficacyUseType() {
		return params.get("ad_efficacy_use_type");
	}

  String getShortcut() {
    return params.get("ad_shortcut");
  }

  String getOpenTime() {
    return params.get("ad_opentime");
  }

	/**
	 * Falls back to 0 when the key is absent or not an integer. For example "30" gives 30, while
	 * "abc" or no entry gives 0.
	 */
	int getActiveTime() {
	  final String value = params.get("ad_active_time");
	  int activeTime = 0;
	  if( null != value ) {
	    try{
	      activeTime = Integer.parseInt(value);
	    }catch( NumberFormatException e ) {
	    }
	  }
		return activeTime;
	}
}
