/*
 * Registers SampleCoreImpl as the implementation behind ISampleCore in a one-entry Darts map built
 * by the constructor. The Darts callback goes through getSampleCoreImplInstance, whose nested
 * holder class creates the single SampleCoreImpl lazily on first call. JVM class initialization
 * makes that construction happen only once, even across threads.
 */
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.plugin.channel.sample.darts.core.ISampleCore;
import com.yy.mobile.plugin.channel.sample.darts.core.SampleCoreImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SampleCoreImpl$$$DartsFactory$$$1522643900819 implements DartsFactory {
    private List<Darts> mDartsList;

    private Map<Class, Darts> mDartsMap;

    public SampleCoreImpl$$$DartsFactory$$$1522643900819() {
        init();
    }

    private void init() {
        mDartsMap = new HashMap<>();
        Darts darts0 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return SampleCoreImpl$$$DartsFactory$$$1522643900819.getSampleCoreImplInstance();
            }
        });
        mDartsMap.put(ISampleCore.class, darts0);
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        // Returns the live map held by this factory, which holds the one ISampleCore entry put in
        // by init.
        return mDartsMap;
    }

    @Override
    public String getDartsFactoryName() {
        return "SampleCoreImpl$$$DartsFactory$$$1522643900819";
    }

    public static SampleCoreImpl getSampleCoreImplInstance() {
        return SampleCoreImplDartsInnerInstance.instance;
    }

    private static class SampleCoreImplDartsInnerInstance {
        private static final SampleCoreImpl instance = new SampleCoreImpl();
    }




}
