/*
 * An unchecked exception carrying an optional message and cause, so methods may throw it without
 * declaring it and callers may let it propagate.
 */
package com.eltevel.cms.client.service;

public class AppFieldNotFoundException extends RuntimeException {
    
    public AppFieldNotFoundException() {
        super();
    }

    public AppFieldNotFoundException(String message) {
        super(message);
    }

    public AppFieldNotFoundException(Throwable cause) {
        super(cause);
    }

    public AppFieldNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
