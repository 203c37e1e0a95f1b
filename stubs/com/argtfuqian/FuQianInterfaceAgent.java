package com.argtfuqian;

import android.app.Activity;

/**
 * Stand-in for the FuQian billing SDK, which is not on any registry and is not rebuilt: it charges
 * nothing and answers every payment unpaid. The game's PayInfoPane takes code 0 as paid
 * (PayInfoPane.PAID) and any other code as unpaid; this stand-in answers 1. Only a test's own call
 * to answerNext can make one payment answer otherwise.
 */
public class FuQianInterfaceAgent {
	private static final int UNPAID = 1;

	private static FuQianInterface callback;

	private static int nextCode = UNPAID;

	public static void Init(Activity activity, FuQianInterface cb) {
		callback = cb;
	}

	/**
	 * Answers at once, on the caller's thread, through the callback kept by Init.
	 */
	public static void Pay(int index, String name) {
		int code = nextCode;

		nextCode = UNPAID;
		callback.FuQianCB(code, name);
	}

	/**
	 * For tests only: the next Pay, and only that one, answers code.
	 */
	public static void answerNext(int code) {
		nextCode = code;
	}
}
