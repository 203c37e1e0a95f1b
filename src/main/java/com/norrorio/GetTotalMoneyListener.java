/*
 * Two callbacks that a caller implements together: one for success and one for failure.
 */
package com.norrorio;

/**
 * Answer of Dianle.getTotalMoney: the currency name and the balance, or why it failed.
 */
public interface GetTotalMoneyListener {
	void getTotalMoneySuccessed(String name, long total);

	void getTotalMoneyFailed(String error);
}
