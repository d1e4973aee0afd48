/*
 * Failure of a service request, carrying only a message text.
 */
package com.yy.core.yyp.error;

public class EntError extends Exception {
    public EntError(String message) {
        super(message);
    }
}
