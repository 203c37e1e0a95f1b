package com.argtfuqian;

/**
 * Stand-in for the FuQian billing SDK's callback interface, which is not on any registry; written
 * from its one implementer, DKIII.QQEvent. The SDK answers every payment through FuQianCB.
 */
public interface FuQianInterface {
	boolean FuQianCB(int code, String message);
}
