/*
 * Looks up ISampleCore through Darts in three ways and calls doSomething on each: directly,
 * through a nullable wrapper that logs when the lookup is empty, and through DartsApi's optional.
 * Both fields are looked up when the object is built, so the factories must already be registered
 * by then.
 */
package com.yy.mobile.plugin.channel.sample.darts;

import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.darts.DartsLauncher;
import com.yy.android.sniper.api.utils.CompatOptional;
import com.yy.mobile.plugin.channel.sample.darts.core.ISampleCore;
import com.yy.mobile.util.log.LogUtil;

/**
 * <p>
 * Darts用法示例
 * </p>
 *
 */
public class DartsSample {

    /**
     * This instance is used without a null check, so this path needs an implementation to be
     * registered.
     */
    private ISampleCore core = DartsLauncher.getDarts(ISampleCore.class);

    private CompatOptional<ISampleCore> optionalCore = CompatOptional.ofNullable(DartsLauncher.getDarts(ISampleCore.class));

    public void runCoreSample() {
        // 直接通过 DartsLauncher.getDarts() 获取的实例调用
        core.doSomething();

        optionalCore.notNull(new CompatOptional.Function<ISampleCore>() {
            @Override
            public void apply(ISampleCore core) {
                core.doSomething();
            }
        }).Null(new CompatOptional.NullFunction() {
            @Override
            public void apply() {
                LogUtil.error("DartsSample","im core is null", new Object[0]);
            }
        });

        // With no null branch here, a missing core is skipped and nothing is logged.
        DartsApi.getDarts(ISampleCore.class).notNull(new CompatOptional.Function<ISampleCore>() {
            @Override
            public void apply(ISampleCore core) {
                core.doSomething();
            }
        });
    }

}
