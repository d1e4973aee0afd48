package com.yy.mobile.plugin.channel.sample.darts.core;

/**
 * <p>
 * 接口定义
 * <p/>
 *
 */
public interface ISampleCore {

    /**
     * Implementations are found through Darts and registered with this interface as the key.
     */
    void doSomething();

}
