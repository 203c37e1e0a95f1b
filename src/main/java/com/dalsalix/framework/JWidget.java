package com.dalsalix.framework;

/**
 * Marks the framework's user-interface components.
 */
public interface JWidget {
}
