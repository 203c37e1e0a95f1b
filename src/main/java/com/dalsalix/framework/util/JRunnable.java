/*
 * A single-method task whose boolean result tells JTimer whether to keep it.
 */
package com.dalsalix.framework.util;

/**
 * A task of JTimer; returning false removes it.
 */
public interface JRunnable {
	boolean run();
}
