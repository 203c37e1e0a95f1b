package com.norrorio;

/**
 * Answer of Dianle.setTotalMoney: the currency name and the new balance, or why it failed.
 */
public interface SetTotalMoneyListener {
	void setTotalMoneySuccessed(String name, long total);

	void setTotalMoneyFailed(String error);
}
