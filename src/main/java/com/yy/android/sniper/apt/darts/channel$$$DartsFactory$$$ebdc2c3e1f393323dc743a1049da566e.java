/*
 * Registers SampleCoreImpl as the implementation of ISampleCore. The constructor fills a map from
 * the interface class to a Darts entry whose callback returns one shared instance, and getDartsMap
 * hands that map out. The instance sits in a holder class, so the JVM creates it once, on the
 * first call to getSampleCoreImplInstance.
 */
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.plugin.channel.sample.darts.core.ISampleCore;
import com.yy.mobile.plugin.channel.sample.darts.core.SampleCoreImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class channel$$$DartsFactory$$$ebdc2c3e1f393323dc743a1049da566e implements DartsFactory {

    private Map<Class, Darts> mDartsMap;

    private List<Darts> mDartsList;

    private static class SampleCoreImplDartsInnerInstance {
        private static final SampleCoreImpl instance = new SampleCoreImpl();
    }

    public static SampleCoreImpl getSampleCoreImplInstance() {
        return SampleCoreImplDartsInnerInstance.instance;
    }

    public channel$$$DartsFactory$$$ebdc2c3e1f393323dc743a1049da566e() {
        init();
    }

    private void init() {
        mDartsMap = new HashMap<>();
        // The callback defers to the holder, so building the map does not create SampleCoreImpl.
        Darts darts0 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getSampleCoreImplInstance();
            }
        });
        mDartsMap.put(ISampleCore.class, darts0);
    }

    @Override
    public String getDartsFactoryName(){
        // Returns the class's own simple name as a literal.
        return "channel$$$DartsFactory$$$ebdc2c3e1f393323dc743a1049da566e";
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }
}
