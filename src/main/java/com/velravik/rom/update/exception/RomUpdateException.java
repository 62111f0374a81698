/*
 * Checked exception carrying only an integer error code, which the update callbacks receive on
 * failure and log.
 */
package com.velravik.rom.update.exception;

public class RomUpdateException extends Exception {

	private static final long serialVersionUID = 6418570860242123433L;

	private int mErrorCode;
	
	public RomUpdateException(int code) {
		mErrorCode = code;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
	
}
