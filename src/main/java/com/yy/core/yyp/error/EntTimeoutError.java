package com.yy.core.yyp.error;

/**
 * A sent request got no reply in time.
 */
public class EntTimeoutError extends EntError {
    /**
     * Fixed message. The request involved is passed beside it in onError.
     */
    public EntTimeoutError() {
        super("request timed out");
    }
}
