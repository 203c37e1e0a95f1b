/*
 * Framework-wide flags and the stage coordinate scale.
 */
package com.dalsalix.framework;

/**
 * Framework-wide constants. Stage and background coordinates are scaled by SCAL; background
 * cells are painted and collided unscaled, so SCAL stays 1.
 */
public interface JConstant {
	float SCAL = 1f;

	boolean DEBUG = false;
}
