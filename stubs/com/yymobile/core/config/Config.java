/* Stand-in for the host's server-side config framework: a config's parsed data. */
package com.yymobile.core.config;

import java.util.Map;

public final class Config {
    public interface Data {
        void parse(Map<String, String> min, Map<String, String> max);
    }

    private Config() {
    }
}
