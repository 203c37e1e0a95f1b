package com.example.smalitest;

import android.util.Log;

/**
 * Stand-in for the logging helper that DKIII.QQEvent calls, which is not on any registry: it logs
 * the value under the tag through android.util.Log.
 */
public class HdkLogUtils {
	public static void printIntLogs(String tag, int value) {
		Log.i(tag, String.valueOf(value));
	}
}
