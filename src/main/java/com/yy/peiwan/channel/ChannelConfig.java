/*
 * Supplies the typed data for one configuration block, keyed by BssCode.Max.peiwan and the min
 * code "base". The parsed Data object is built once and handed to BaseConfig through
 * getConfigData. Its only setting is close, which Data.parse fills from the min map.
 */
package com.yy.peiwan.channel;

import com.yymobile.core.config.BaseConfig;
import com.yymobile.core.config.BssCode;
import com.yymobile.core.config.Config;

import java.util.Map;

public class ChannelConfig extends BaseConfig {

    /**
     * Built when the config is constructed, so getData and getConfigData never return null, even
     * before any parse.
     */
    private Data mData = new Data();

    public Data getData() {
        return mData;
    }

    @Override
    public BssCode.MaxEnum getMax() {
        return BssCode.Max.peiwan;
    }

    @Override
    public String getMinCode() {
        return "base";
    }

    @Override
    public Config.Data getConfigData() {
        return getData();
    }

    public static class Data implements Config.Data {
        public String close;

        @Override
        public void parse(Map<String, String> min, Map<String, String> max) {
            // Only the min map is read, and the max map is ignored. If the "test1" key is absent,
            // close becomes null.
            close = min.get("test1");
        }

        @Override
        public String toString() {
            return "{" +
                    "close='" + close + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ChannelConfig{" +
                "BssCode.Max=" + getMax() +
                ",BssCode.min=" + getMinCode() +
                ",mData=" + mData +
                '}';
    }
}
