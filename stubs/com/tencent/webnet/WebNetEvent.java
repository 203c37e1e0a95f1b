package com.tencent.webnet;

/**
 * Stand-in for the Tencent WebNet SDK's callback interface, which is not on any registry.
 * DKIII.QQEvent implements it; the stand-in WebNetInterface never calls back, so it declares
 * nothing.
 */
public interface WebNetEvent {
}
