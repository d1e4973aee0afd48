/* Stand-in for the host's server-side config framework: a config read by (max, min) code. */
package com.yymobile.core.config;

public abstract class BaseConfig {
    public abstract BssCode.MaxEnum getMax();

    public abstract String getMinCode();

    public abstract Config.Data getConfigData();
}
