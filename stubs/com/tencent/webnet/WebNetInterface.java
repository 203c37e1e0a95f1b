package com.tencent.webnet;

import android.app.Activity;

/**
 * Stand-in for the Tencent WebNet SDK (the web/QQ service and its "more games" page), which is not
 * on any registry and is not rebuilt: every call does nothing, so that DKIII and CoverManager run.
 */
public class WebNetInterface {
	public static void Init(Activity activity, WebNetEvent event) {
	}

	public static void Destroy() {
	}

	public static void SetCurActivity(Activity activity) {
	}

	public static void StartWeb(Activity activity) {
	}
}
