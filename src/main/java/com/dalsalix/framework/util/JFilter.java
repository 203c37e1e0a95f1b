/*
 * A one-method callback that judges each child component through accept.
 */
package com.dalsalix.framework.util;

import com.dalsalix.framework.ui.JComponent;

/**
 * Chooses the children that JContainer.filterChildren returns.
 */
public interface JFilter {
	boolean accept(JComponent component);
}
