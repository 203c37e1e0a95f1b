/*
 * Wraps a Hashtable as a small key-value bag: each put method returns the same bundle so calls can
 * be chained, and the typed getters cast whatever is stored under the key.
 */
package com.dalsalix.framework.util;

import java.util.Hashtable;

public class JBundle {

	private Hashtable data;

	public JBundle() {
		data = new Hashtable();
	}

	public JBundle(String key, int value) {
		this(key, new Integer(value));
	}

	public JBundle(String key, Object value) {
		this();
		data.put(key, value);
	}

	public void clear(){
		data.clear();
	}

	/**
	 * The stored value is cast and unboxed, so a missing key throws NullPointerException and a
	 * non-Integer value throws ClassCastException.
	 */
	public int getInt(String key) {
		return (Integer) getValue(key);
	}

	public String getString(String key) {
		return (String) getValue(key);
	}

	public Object getValue(String key) {
		return data.get(key);
	}

	public JBundle putInt(String key, int value) {
		return putValue(key, new Integer(value));
	}

	public JBundle putString(String key, String value) {
		return putValue(key, value);
	}

	public JBundle putValue(String key, Object value) {
		data.put(key, value);
		return this;
	}

	public void remove(String key){
		data.remove(key);
	}

}
