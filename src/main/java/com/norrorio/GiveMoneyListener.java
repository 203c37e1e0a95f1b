/*
 * Success and failure callbacks that a caller implements together.
 */
package com.norrorio;

/**
 * Answer of Dianle.giveMoney: the new balance, or why it failed.
 */
public interface GiveMoneyListener {
	void giveMoneySuccess(long total);

	void giveMoneyFailed(String error);
}
