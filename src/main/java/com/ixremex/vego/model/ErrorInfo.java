package com.ixremex.vego.model;

/**
 * Error reported to the HTTP listeners' onError: a code and a message.
 */
public class ErrorInfo {

	/**
	 * Public and unchecked; errorcode stays 0 and errormsg null until set.
	 */
	public int errorcode;
	public String errormsg;

	public ErrorInfo() {
	}

	@Override
	public String toString() {
		return "ErrorInfo [errorcode=" + errorcode + ", errormsg=" + errormsg + "]";
	}

}
