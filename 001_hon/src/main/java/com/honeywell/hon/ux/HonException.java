package com.honeywell.hon.ux;

public class HonException extends Exception {

	/**
	 * Creates a new HonException object.
	 *
	 * @param s the detail message
	 */
	public HonException(String s) {
		super(s);
	}
}
