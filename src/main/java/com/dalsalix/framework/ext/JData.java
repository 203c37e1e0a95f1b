/*
 * Holds the name a data record is registered under; subclasses pass it in when they are built.
 */
package com.dalsalix.framework.ext;

/**
 * Base of the data records registered in JDisplay. The file is the name the record is
 * registered under, e.g. "door_arrow".
 */
public class JData {
	private final String file;

	protected JData(String file) {
		this.file = file;
	}

	public String getFile() {
		return file;
	}
}
