package com.norrorio;

/**
 * Answer of Dianle.spendMoney: the new balance, or why it failed.
 */
public interface SpendMoneyListener {
	void spendMoneySuccess(long total);

	void spendMoneyFailed(String error);
}
