/*
 * Maps three core interfaces, IRoomV2Core, IBossRoomCore and IRewardCore, to Darts entries whose
 * callbacks each hand back one shared implementation object. The constructor fills the map once
 * through init, and getDartsMap returns that same map instance. Each implementation sits in a
 * nested holder class, so it is built only when its getter is first called. JVM class
 * initialization makes that construction happen once, even across threads.
 */
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.core.reward.IRewardCore;
import com.yy.core.reward.RewardCore;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.IBossRoomCore;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.room.RoomV2Core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RoomV2Core$$$DartsFactory$$$1522643880679 implements DartsFactory {
    private List<Darts> mDartsList;

    private Map<Class, Darts> mDartsMap;

    public RoomV2Core$$$DartsFactory$$$1522643880679() {
        init();
    }

    /**
     * Each callback calls the static getter instead of creating an object, so every lookup through
     * a given interface's Darts entry yields the same instance.
     */
    private void init() {
        mDartsMap = new HashMap<>();
        Darts darts0 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return RoomV2Core$$$DartsFactory$$$1522643880679.getRoomV2CoreInstance();
            }
        });
        mDartsMap.put(IRoomV2Core.class, darts0);
        Darts darts1 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return RoomV2Core$$$DartsFactory$$$1522643880679.getBossRoomCoreInstance();
            }
        });
        mDartsMap.put(IBossRoomCore.class, darts1);
        Darts darts2 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return RoomV2Core$$$DartsFactory$$$1522643880679.getRewardCoreInstance();
            }
        });
        mDartsMap.put(IRewardCore.class, darts2);
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    @Override
    public String getDartsFactoryName() {
        // The returned name matches this class's simple name exactly.
        return "RoomV2Core$$$DartsFactory$$$1522643880679";
    }

    public static BossRoomCore getBossRoomCoreInstance() {
        return BossRoomCoreDartsInnerInstance.instance;
    }

    /**
     * This holder is not loaded until getBossRoomCoreInstance first reads its field, which delays
     * building BossRoomCore until then; the two holders below work the same way.
     */
    private static class BossRoomCoreDartsInnerInstance {
        private static final BossRoomCore instance = new BossRoomCore();
    }


    public static RewardCore getRewardCoreInstance() {
        return RewardCoreDartsInnerInstance.instance;
    }

    private static class RewardCoreDartsInnerInstance {
        private static final RewardCore instance = new RewardCore();
    }


    public static RoomV2Core getRoomV2CoreInstance() {
        return RoomV2CoreDartsInnerInstance.instance;
    }

    private static class RoomV2CoreDartsInnerInstance {
        private static final RoomV2Core instance = new RoomV2Core();
    }




}
