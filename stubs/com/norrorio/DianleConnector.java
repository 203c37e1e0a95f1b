/*
 * Stand-in for the ad library's connection to its ad server, which is not rebuilt here.
 * It answers at once, on the caller's thread, from what this device holds in the
 * SharedPreferences file "dianle_connector": the balance under "money" and the online
 * parameters under "param_<key>". A parameter it does not hold cannot be answered: it
 * throws, and Dianle falls back to LocalOnlineParams.
 */
package com.norrorio;

import android.content.Context;
import android.content.SharedPreferences;

final class DianleConnector {
	private static DianleConnector instance;

	private Context context;

	static DianleConnector getInstance(Context context) {
		if (instance == null) instance = new DianleConnector();
		instance.context = context;
		return instance;
	}

	private SharedPreferences store() {
		return context.getSharedPreferences("dianle_connector", Context.MODE_PRIVATE);
	}

	// Activation is done once; "ism" tells init not to repeat it.
	void activate() {
		PreferenceUtil.putString(context, "ism", "true");
	}

	void getTotalMoney(GetTotalMoneyListener l) {
		l.getTotalMoneySuccessed("money", store().getLong("money", 0));
	}

	void giveMoney(int amount, GiveMoneyListener l) {
		long total = store().getLong("money", 0) + amount;
		store().edit().putLong("money", total).commit();
		l.giveMoneySuccess(total);
	}

	void spendMoney(int amount, SpendMoneyListener l) {
		long total = store().getLong("money", 0) - amount;
		if (total < 0) {
			l.spendMoneyFailed("not enough money");
			return;
		}
		store().edit().putLong("money", total).commit();
		l.spendMoneySuccess(total);
	}

	void getOnlineParams(String key, GetOnlineParamsListener l, String def) {
		l.onParamsReturn(getOnlineParam(key, def));
	}

	String getOnlineParam(String key, String def) {
		String value = store().getString("param_" + key, null);
		if (value == null) throw new IllegalStateException("no online parameter " + key);
		return value;
	}
}
