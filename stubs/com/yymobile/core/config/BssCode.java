/* Stand-in for the host's server-side config framework: the config max codes. */
package com.yymobile.core.config;

public final class BssCode {
    public interface MaxEnum {
    }

    public enum Max implements MaxEnum {
        peiwan
    }

    private BssCode() {
    }
}
