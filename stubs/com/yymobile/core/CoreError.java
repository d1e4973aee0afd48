/* Stand-in for the host's core error: the area it comes from and a code. */
package com.yymobile.core;

public class CoreError {
    public enum Domain {
        Channel
    }

    public final Domain domain;
    public final int code;

    public CoreError(Domain domain, int code) {
        this.domain = domain;
        this.code = code;
    }
}
