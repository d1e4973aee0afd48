/*
 * Implementation of ISampleCore registered with Darts through @DartsRegister, so lookups of that
 * interface can return it. Each method only writes a log line, marking construction, the creation
 * callback and calls.
 */
package com.yy.mobile.plugin.channel.sample.darts.core;

import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.darts.DartsTransfer;
import com.yy.mobile.util.log.LogUtil;

/**
 * <p>
 * 具体实现类
 * <p/>
 *
 */
@DartsRegister(dependent = ISampleCore.class)
public class SampleCoreImpl extends DartsTransfer implements ISampleCore{


    public SampleCoreImpl(){
        LogUtil.info("SampleCoreImpl","SampleCoreImpl constructed", new Object[0]);
    }


    @Override
    public void doSomething() {
        LogUtil.info("SampleCoreImpl","darts sample: doSomething called", new Object[0]);
    }

    @Override
    public void onDartsCreated() {
        // This DartsTransfer callback gets its own log line, separate from the constructor's.
        LogUtil.info("SampleCoreImpl","SampleCoreImpl onDartsCreated", new Object[0]);
    }
}
