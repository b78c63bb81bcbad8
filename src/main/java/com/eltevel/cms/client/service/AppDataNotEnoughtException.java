/*
 * Signals a runtime failure with an optional message and cause; as a RuntimeException it needs no
 * throws clause and no catch at call sites.
 */
package com.eltevel.cms.client.service;

public class AppDataNotEnoughtException extends RuntimeException {
    
    public AppDataNotEnoughtException() {
        super();
    }

    public AppDataNotEnoughtException(String message) {
        super(message);
    }

    public AppDataNotEnoughtException(Throwable cause) {
        super(cause);
    }

    public AppDataNotEnoughtException(String message, Throwable cause) {
        super(message, cause);
    }

}
