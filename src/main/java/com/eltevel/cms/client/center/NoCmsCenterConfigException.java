/*
 * An unchecked exception with the four usual constructors, passing message and cause straight to
 * RuntimeException.
 */
package com.eltevel.cms.client.center;

public class NoCmsCenterConfigException extends RuntimeException {

	public NoCmsCenterConfigException() {
		super();
	}

	public NoCmsCenterConfigException(String msg) {
		super(msg);
	}

	public NoCmsCenterConfigException(Throwable p) {
		super(p);
	}

	public NoCmsCenterConfigException(String msg, Throwable p) {
		super(msg, p);
	}

}
