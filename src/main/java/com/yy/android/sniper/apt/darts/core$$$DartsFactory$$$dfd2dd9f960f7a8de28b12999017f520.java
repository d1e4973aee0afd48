/*
 * Registers three core interfaces, IRewardCore, IRoomV2Core and IBossRoomCore, against single
 * shared implementations and exposes that mapping through getDartsMap. Each implementation lives
 * in its own static holder class, so it is built only when its static getter first runs, and JVM
 * class initialization makes that happen once. The constructor fills the map, and each Darts entry
 * wraps a callback that calls the matching getter, so building the map creates no implementation
 * objects.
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

public final class core$$$DartsFactory$$$dfd2dd9f960f7a8de28b12999017f520 implements DartsFactory{

 /**
  * This holder creates RewardCore when the class is first touched, which happens only inside
  * getRewardCoreInstance.
  */
 private static class RewardCoreDartsInnerInstance {
 private static final RewardCore instance = new RewardCore();
 }
  private static class RoomV2CoreDartsInnerInstance {
 private static final RoomV2Core instance = new RoomV2Core();
 }
  private static class BossRoomCoreDartsInnerInstance {
 private static final BossRoomCore instance = new BossRoomCore();
 }
 private Map<Class,Darts> mDartsMap;
 private List<Darts> mDartsList;

  public core$$$DartsFactory$$$dfd2dd9f960f7a8de28b12999017f520 (){
     init();
 }

 @Override
 public String getDartsFactoryName(){
  return "core$$$DartsFactory$$$dfd2dd9f960f7a8de28b12999017f520";
 }

 /**
  * Each braced block scopes its own local darts variable; a later put with the same interface key
  * would replace the earlier entry.
  */
 private void init(){
 mDartsMap = new HashMap<>();
  {
   
   Darts darts = new Darts(true, new Darts.InnerClass() {
    @Override
    public Object getImplInstance() {
     return getRewardCoreInstance();
    }
   });
   mDartsMap.put(IRewardCore.class,darts);
  }
  {
   
   Darts darts = new Darts(true, new Darts.InnerClass() {
    @Override
    public Object getImplInstance() {
     return getRoomV2CoreInstance();
    }
   });
   mDartsMap.put(IRoomV2Core.class,darts);
  }
  {
   
   Darts darts = new Darts(true, new Darts.InnerClass() {
    @Override
    public Object getImplInstance() {
     return getBossRoomCoreInstance();
    }
   });
   mDartsMap.put(IBossRoomCore.class,darts);
  }
 }

 public  static RewardCore getRewardCoreInstance(){
  return RewardCoreDartsInnerInstance.instance;
 }
 public  static RoomV2Core getRoomV2CoreInstance(){
  return RoomV2CoreDartsInnerInstance.instance;
 }
 public  static BossRoomCore getBossRoomCoreInstance(){
  return BossRoomCoreDartsInnerInstance.instance;
 }
 @Override
 public Map<Class, Darts> getDartsMap() {
  return mDartsMap;
 }
}
