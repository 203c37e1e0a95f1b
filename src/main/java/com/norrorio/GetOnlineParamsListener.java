/*
 * A single callback that the caller implements, receiving the value as a String.
 */
package com.norrorio;

/**
 * Answer of Dianle.getOnlineParams: the value of the parameter.
 */
public interface GetOnlineParamsListener {
	void onParamsReturn(String value);
}
