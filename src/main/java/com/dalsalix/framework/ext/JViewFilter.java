/*
 * A one-method callback that judges each view of a group through accept.
 */
package com.dalsalix.framework.ext;

/**
 * Chooses the views that a group keeps when it is filtered.
 */
public interface JViewFilter {
	boolean accept(JView view);
}
