/*
 * Stand-in for the host app's side of the plugin: its bridge APIs (login, user) and the host cores
 * CoreFactory hands out (media, profile, grade, user, peiwan service), plus the login and network
 * events the host sends. The example host and the tests call install(context) first.
 */
package com.yymobile.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.ContextHolder;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.ent.peiwan.function.IPwServiceClient;
import com.yy.core.grade.IGradeCore;
import com.yy.core.grade.bean.GradeInfo;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.media.channel.AudioVolume;
import com.yy.core.media.channel.IMediaCore;
import com.yy.core.network.IConnectivityClient;
import com.yy.core.network.IConnectivityCore;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.IProfileCore;
import com.yy.core.profile.bean.BatchPeiwanInfo;
import com.yy.core.profile.bean.PeiwanInfo;
import com.yy.core.profile.bean.PeiwanProfileInfo;
import com.yy.core.user.IUserClient;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.sdkwrapper.login.LoginHelper;
import com.yy.mobile.sdkwrapper.yylive.YYLiveSdk;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yy.mobile.ylink.bridge.coreapi.IBearMainApi;
import com.yy.mobile.ylink.bridge.coreapi.MediaApi;
import com.yy.mobile.ylink.bridge.coreapi.ProfileApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.UserApi;
import com.yymobile.core.CoreFactory;
import com.yymobile.core.user.IUserCore;
import com.yymobile.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HostStandIns {
    public static final Auth AUTH = new Auth();
    public static final Media MEDIA = new Media();
    public static final Users USERS = new Users();
    public static final Connectivity CONNECTIVITY = new Connectivity();
    public static final PwService PW_SERVICE = new PwService();
    public static final Profiles PROFILES = new Profiles();
    public static final Main MAIN = new Main();
    public static final HostNavigation NAVIGATION = new HostNavigation();

    private HostStandIns() {
    }

    public static void install(Context context) {
        ContextHolder.getInstance().init(context);
        AppConfig.getInstance().setAppContext(context);
        CoreApiManager.getInstance().addApi(AuthCoreApi.class, AUTH);
        CoreApiManager.getInstance().addApi(UserApi.class, USERS);
        CoreApiManager.getInstance().addApi(MediaApi.class, MEDIA);
        CoreApiManager.getInstance().addApi(ProfileApi.class, PROFILES);
        CoreApiManager.getInstance().addApi(IBearMainApi.class, MAIN);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(MAIN);
        CoreApiManager.getInstance().addApi(NavigationUtilApi.class, NAVIGATION);
        CoreFactory.registerCore(IMediaCore.class, MEDIA);
        CoreFactory.registerCore(IProfileCore.class, USERS);
        CoreFactory.registerCore(IGradeCore.class, USERS);
        CoreFactory.registerCore(IUserCore.class, USERS);
        CoreFactory.registerCore(IPwServiceClient.class, PW_SERVICE);
        CoreFactory.registerCore(IConnectivityCore.class, CONNECTIVITY);
        HostPages.install();
    }

    /** The host's login: one user at a time; the voice SDK acts as that user. */
    public static class Auth extends AuthCoreApi {
        private long uid;
        private String nickName = "";

        public void login(long uid, String nickName) {
            long old = this.uid;
            this.uid = uid;
            this.nickName = nickName;
            USERS.addUser(uid, nickName, 0);
            LoginHelper.Holder.getInstance().login(uid, nickName);
            if (old != 0 && old != uid) {
                NotificationCenter.INSTANCE.getObserver(IAuthNotify.class).onLoginAccountChanged(old, uid);
            }
            NotificationCenter.INSTANCE.getObserver(IAuthNotify.class).onLoginSucceed(uid);
        }

        public void logout() {
            uid = 0;
            nickName = "";
            LoginHelper.Holder.getInstance().logout();
            NotificationCenter.INSTANCE.getObserver(IAuthNotify.class).onLogout();
        }

        /** The account logged in on another device: the host is told and loses its login, with no logout event. */
        public void kickOff(String reason) {
            NotificationCenter.INSTANCE.getObserver(IAuthNotify.class).onKickOff(reason.getBytes(), 0);
            uid = 0;
            LoginHelper.Holder.getInstance().logout();
        }

        @Override
        public long getUserId() {
            return uid;
        }

        @Override
        public boolean isLogined() {
            return uid != 0;
        }

        @Override
        public String getNickName() {
            return nickName;
        }
    }

    /**
     * Audio: the room is the joined voice channel; the microphone opens and closes on request;
     * speaking(uids) reports who is speaking, as the host does while voices come in.
     */
    public static class Media extends MediaApi implements IMediaCore {
        public boolean micOpen;
        public boolean micLocked;
        public boolean muted;

        @Override
        public void initMedia() {
            muted = false;
        }

        @Override
        public void resetMedia() {
            micOpen = false;
        }

        @Override
        public void muteAll() {
            muted = true;
        }

        @Override
        public boolean isInRoom() {
            return YYLiveSdk.Holder.getInstance().isJoined();
        }

        @Override
        public boolean isMicLocked() {
            return micLocked;
        }

        @Override
        public boolean isMicOpen() {
            return micOpen;
        }

        public void speaking(long... uids) {
            List<AudioVolume> volumes = new ArrayList<>();
            for (long uid : uids) {
                volumes.add(new AudioVolume(uid, 50));
            }
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateAudioVolumeList(volumes);
        }

        @Override
        public void openMic(boolean save) {
            micOpen = true;
        }

        @Override
        public void closeMic(boolean save) {
            micOpen = false;
        }

    }

    /** Users the host knows: names, genders, levels and profiles. */
    public static class Users extends UserApi implements IProfileCore, IGradeCore, IUserCore {
        private final Map<Long, UserInfo> users = new HashMap<>();
        private final Map<Long, Integer> levels = new HashMap<>();
        private final Map<Long, PeiwanProfileInfo> profileCache = new HashMap<>();
        /** Profiles the host knows beyond a name (peiwan type, sex, skills); set by tests and the example. */
        public final Map<Long, PeiwanProfileInfo> profiles = new HashMap<>();
        private final Map<Long, PeiwanInfo> peiwanInfos = new HashMap<>();
        private PeiwanProfileInfo current;

        public void addUser(long uid, String nickName, int level) {
            UserInfo info = new UserInfo();
            info.userId = uid;
            info.nickName = nickName;
            users.put(uid, info);
            levels.put(uid, level);
        }

        @Override
        public UserInfo getCurrentUserInfo() {
            return users.get(AUTH.getUserId());
        }

        @Override
        public UserInfo getLoginUserInfo() {
            return getCurrentUserInfo();
        }

        @Override
        public void requestBasicUserInfo(List<Long> uids, boolean fromServer) {
            List<com.yy.core.user.bean.UserInfo> list = new ArrayList<>();
            for (Long uid : uids) {
                UserInfo known = users.get(uid);
                if (known != null) {
                    com.yy.core.user.bean.UserInfo info = new com.yy.core.user.bean.UserInfo();
                    info.userId = uid;
                    info.nickName = known.nickName;
                    list.add(info);
                }
            }
            NotificationCenter.INSTANCE.getObserver(IUserClient.class).onRequestBasicUserInfo(uids, list, list.isEmpty(), null, "basic");
        }

        @Override
        public GradeInfo getGradeInfo(long uid) {
            Integer level = levels.get(uid);
            if (level == null) {
                return null;
            }
            GradeInfo info = new GradeInfo();
            info.currentLevel = level;
            return info;
        }

        @Override
        public PeiwanProfileInfo getMyProfile() {
            return AUTH.isLogined() ? profile(AUTH.getUserId()) : null;
        }

        @Override
        public Map<Long, PeiwanProfileInfo> getPeiwanProfileCache() {
            return profileCache;
        }

        @Override
        public void requestPeiwanProfile(long uid) {
            if (users.containsKey(uid)) {
                current = profile(uid);
                profileCache.put(uid, current);
                NotificationCenter.INSTANCE.getObserver(IProfileClient.class).onPersonInfoRes(current);
            } else {
                NotificationCenter.INSTANCE.getObserver(IProfileClient.class).onPersonInfoError();
            }
        }

        @Override
        public PeiwanProfileInfo getCurrentProfile() {
            return current != null ? current : new PeiwanProfileInfo();
        }

        @Override
        public PeiwanInfo getCachedPeiwanInfo(long uid) {
            return peiwanInfos.get(uid);
        }

        @Override
        public PeiwanInfo getMyPeiwanInfo() {
            return AUTH.isLogined() ? PROFILES.getPeiwanInfo(AUTH.getUserId()) : null;
        }

        @Override
        public void requestPeiwanInfo(long uid) {
            BatchPeiwanInfo batch = new BatchPeiwanInfo();
            batch.data = new HashMap<>();
            if (users.containsKey(uid)) {
                peiwanInfos.put(uid, PROFILES.getPeiwanInfo(uid));
                batch.data.put(uid, peiwanInfos.get(uid));
            }
            NotificationCenter.INSTANCE.getObserver(IProfileClient.class).onBatchPeiInfoRes(batch);
        }

        private PeiwanProfileInfo profile(long uid) {
            if (profiles.containsKey(uid)) {
                return profiles.get(uid);
            }
            PeiwanProfileInfo info = new PeiwanProfileInfo();
            info.uid = uid;
            info.attrNick = users.containsKey(uid) ? users.get(uid).nickName : "";
            return info;
        }
    }

    /** Peiwan profiles of the users the host knows (nick, sex from the gender, level as badge). */
    public static class Profiles extends ProfileApi {
        @Override
        public PeiwanProfileInfo getProfileInfo(long uid) {
            return USERS.getPeiwanProfileCache().get(uid);
        }

        @Override
        public void requestProfileInfo(long uid) {
            USERS.requestPeiwanProfile(uid);
        }

        @Override
        public void requestBatchPeiwanInfo(List<Long> uids) {
            BatchPeiwanInfo batch = new BatchPeiwanInfo();
            batch.data = new LinkedHashMap<>();
            for (Long uid : uids) {
                PeiwanInfo info = getPeiwanInfo(uid);
                if (info != null) {
                    batch.data.put(uid, info);
                }
            }
            NotificationCenter.INSTANCE.getObserver(IProfileClient.class).onBatchPeiInfoRes(batch);
        }

        @Override
        public PeiwanInfo getPeiwanInfo(long uid) {
            UserInfo user = USERS.users.get(uid);
            if (user == null) {
                return null;
            }
            PeiwanInfo info = new PeiwanInfo();
            info.uid = uid;
            info.attrNick = user.nickName;
            info.sex = user.gender == UserInfo.Gender.Male ? "男" : "女";
            info.badgeLevel = USERS.levels.get(uid);
            return info;
        }
    }

    /** The host's main app: which activity is on top (the last one resumed and not yet paused). */
    public static class Main extends IBearMainApi implements Application.ActivityLifecycleCallbacks {
        private Activity top;

        @Override
        public Activity getTopActivity() {
            return top;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            top = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (top == activity) {
                top = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Network state changes as the host reports them. */
    public static class Connectivity implements IConnectivityCore {
        private ConnectivityState state = ConnectivityState.ConnectedViaWifi;

        public void setState(ConnectivityState newState) {
            ConnectivityState old = state;
            state = newState;
            NotificationCenter.INSTANCE.getObserver(IConnectivityClient.class).onConnectivityChange(old, newState);
        }
    }

    /** The old room version's peiwan service: records what the room core asks of it. */
    public static class PwService implements IPwServiceClient {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void userHeartBeatReq() {
            calls.add("userHeartBeat");
        }

        @Override
        public void bossWaitingHeartBeatReq() {
            calls.add("bossWaitingHeartBeat");
        }

        @Override
        public void userExitChannel() {
            calls.add("userExitChannel");
        }

        @Override
        public void createReceptionOrderReq(long uid) {
            calls.add("createReceptionOrder " + uid);
        }

        @Override
        public void userOnMaiReq() {
            calls.add("userOnMai");
        }

        @Override
        public void removeBossFromWaitingListReq() {
            calls.add("removeBossFromWaitingList");
        }

        @Override
        public void userDownMaiResp() {
            calls.add("userDownMai");
        }
    }
}
