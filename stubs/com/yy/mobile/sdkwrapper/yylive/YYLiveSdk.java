/*
 * Stand-in for the voice-channel SDK: keeps channels (tree, passwords, roles, members, mute lists,
 * mic queue) in memory and answers each call with the events the real SDK posts on its RxBus.
 * The host or a test sets the channels up (createChannel, addSubChannel, setRole, addMember).
 */
package com.yy.mobile.sdkwrapper.yylive;

import android.util.SparseArray;

import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.bean.ChannelRoleInfo;
import com.yy.mobile.bizmodel.bean.ChannelUserProps;
import com.yy.mobile.sdkwrapper.login.LoginHelper;
import com.yy.mobile.sdkwrapper.yylive.event.ChannelInfoEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.ChannelMemberUpdateEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.ChannelRolersEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.DisableListEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.DisableTextEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.JoinEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.KickoffEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.OnlineStatChangeEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.PushOnlineUserEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.ReceiveChannelMsgEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.RequestOperResEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.SdkReportTimeoutEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.SendMsgResEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.SubChannelInfoEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.UpdateMaixuEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.UserInfoPageEventArgs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YYLiveSdk {
    public static final int RES_OK = 200;
    public static final int RES_NO_CHANNEL = 3002;
    /** The code the old sub-channel list reads as a wrong channel password. */
    public static final int RES_WRONG_PASSWORD = 401;
    public static final int RES_KICKED = 3004;
    /** Role codes. */
    public static final int ROLE_VISITOR = 20, ROLE_GUEST = 25, ROLE_MEMBER = 100, ROLE_ADMIN = 200, ROLE_OWNER = 255;
    /** RequestOperRes oper types. */
    public static final int OPER_MIC_LEAVE = 28, OPER_ROLE = 31, OPER_TEXT = 116, OPER_VOICE = 124;
    private static final int RES_NO_RIGHT = 7;
    private static final long KICK_BAN_MILLIS = 5 * 60 * 1000;

    public static class Holder {
        private static final YYLiveSdk INSTANCE = new YYLiveSdk();

        public static YYLiveSdk getInstance() {
            return INSTANCE;
        }
    }

    /** A channel or sub channel; speakMode 0 free, 1 chair (admins speak), 2 mic queue. */
    public static class ChannelNode {
        public final long sid;
        public final long pid;
        public final String name;
        public int speakMode;
        private final String password;

        ChannelNode(long sid, long pid, String name, String password) {
            this.sid = sid;
            this.pid = pid;
            this.name = name;
            this.password = password == null ? "" : password;
        }

        public boolean hasPassword() {
            return !password.isEmpty();
        }
    }

    private static class Member {
        final long uid;
        final String name;
        long subSid;

        Member(long uid, String name, long subSid) {
            this.uid = uid;
            this.name = name;
            this.subSid = subSid;
        }
    }

    private static class Channel {
        final long asid;
        final Map<Long, ChannelNode> nodes = new LinkedHashMap<>();
        final Map<Long, Map<Long, Integer>> roles = new HashMap<>();
        final Map<Long, Member> members = new LinkedHashMap<>();
        final Map<Long, Long> bannedUntil = new HashMap<>();
        final List<Long> disableText = new ArrayList<>();
        final List<Long> disableVoice = new ArrayList<>();
        final List<Long> micQueue = new ArrayList<>();

        Channel(long asid) {
            this.asid = asid;
        }

        int role(long uid, long sid) {
            Map<Long, Integer> r = roles.get(uid);
            if (r == null) {
                return ROLE_VISITOR;
            }
            Integer sub = r.get(sid);
            Integer top = r.get(nodes.keySet().iterator().next());
            return Math.max(sub == null ? ROLE_VISITOR : sub, top == null ? ROLE_VISITOR : top);
        }
    }

    private final Map<Long, Channel> channels = new HashMap<>();
    private RxBus bus;
    private boolean initialized;
    private boolean onlineBroadcast;
    private long topSid;

    // ----- set-up by the host or a test -----

    public ChannelNode createChannel(long topSid, long asid, String name) {
        Channel channel = new Channel(asid);
        channels.put(topSid, channel);
        ChannelNode node = new ChannelNode(topSid, 0, name, null);
        channel.nodes.put(topSid, node);
        return node;
    }

    public ChannelNode addSubChannel(long topSid, long parentSid, long subSid, String name, String password) {
        ChannelNode node = new ChannelNode(subSid, parentSid, name, password);
        channels.get(topSid).nodes.put(subSid, node);
        return node;
    }

    public void setRole(long topSid, long sid, long uid, int role) {
        Channel channel = channels.get(topSid);
        Map<Long, Integer> r = channel.roles.get(uid);
        if (r == null) {
            r = new HashMap<>();
            channel.roles.put(uid, r);
        }
        r.put(sid, role);
        if (topSid == this.topSid) {
            post(new ChannelMemberUpdateEventArgs(uid, role, topSid));
        }
    }

    /** Another user enters a sub channel. */
    public void addMember(long topSid, long subSid, long uid, String name) {
        Channel channel = channels.get(topSid);
        channel.members.put(uid, new Member(uid, name, subSid));
        if (topSid == this.topSid) {
            post(new PushOnlineUserEventArgs(Collections.singletonList(uid), Collections.singletonList(props(channel.members.get(uid)))));
            pushOnlineStat();
        }
    }

    /** Another user says something in a sub channel. */
    public void say(long subSid, long uid, String nickname, String text) {
        post(new ReceiveChannelMsgEventArgs(subSid, uid, nickname, text, null));
    }

    /** An admin kicks uid out of the channel; uid cannot rejoin for five minutes. */
    public void kick(long topSid, long uid, long adminUid) {
        Channel channel = channels.get(topSid);
        channel.members.remove(uid);
        channel.bannedUntil.put(uid, System.currentTimeMillis() + KICK_BAN_MILLIS);
        post(new KickoffEventArgs(uid, topSid, adminUid, 0, "kicked by admin".getBytes(), 0, (int) (KICK_BAN_MILLIS / 1000)));
        pushOnlineStat();
    }

    /** The SDK lost its server. */
    public void reportTimeout() {
        post(new SdkReportTimeoutEventArgs());
    }

    public boolean isJoined() {
        return topSid != 0 && channels.get(topSid).members.containsKey(me());
    }

    public long getJoinedSubSid() {
        return isJoined() ? channels.get(topSid).members.get(me()).subSid : 0;
    }

    public List<Long> getMicQueue() {
        return topSid == 0 ? Collections.<Long>emptyList() : channels.get(topSid).micQueue;
    }

    // ----- SDK calls -----

    public void initialize() {
        initialized = true;
    }

    public void initEventHandler(RxBus bus) {
        this.bus = bus;
    }

    public void release() {
        initialized = false;
        onlineBroadcast = false;
    }

    public void join(long sid, long subSid, SparseArray<byte[]> props, byte[] context) {
        Channel channel = channels.get(sid);
        long sub = subSid == 0 ? sid : subSid;
        if (channel == null || !channel.nodes.containsKey(sub)) {
            post(new JoinEventArgs(false, RES_NO_CHANNEL, 0, sid, subSid));
            return;
        }
        Long banned = channel.bannedUntil.get(me());
        if (banned != null && banned > System.currentTimeMillis()) {
            post(new JoinEventArgs(false, RES_KICKED, channel.asid, sid, sub));
            return;
        }
        byte[] pwd = props == null ? null : props.get(0);
        if (!passwordMatches(channel, sub, pwd == null ? "" : new String(pwd))) {
            post(new JoinEventArgs(false, RES_WRONG_PASSWORD, channel.asid, sid, sub));
            return;
        }
        topSid = sid;
        channel.members.put(me(), new Member(me(), LoginHelper.Holder.getInstance().getNickname(), sub));
        post(new JoinEventArgs(true, RES_OK, channel.asid, sid, sub));
        postRoles(channel);
    }

    public void changeSubChannel(long topSid, long subSid, String password) {
        Channel channel = channels.get(topSid);
        if (channel == null || !channel.nodes.containsKey(subSid) || !isJoined()) {
            post(new JoinEventArgs(false, RES_NO_CHANNEL, 0, topSid, subSid));
        } else if (!passwordMatches(channel, subSid, password)) {
            post(new JoinEventArgs(false, RES_WRONG_PASSWORD, channel.asid, topSid, subSid));
        } else {
            channel.members.get(me()).subSid = subSid;
            post(new JoinEventArgs(true, RES_OK, channel.asid, topSid, subSid));
            pushOnlineStat();
        }
    }

    public void leave() {
        if (topSid != 0) {
            Channel channel = channels.get(topSid);
            channel.members.remove(me());
            channel.micQueue.remove(me());
        }
        topSid = 0;
    }

    public void svcSubscribe(int[] svcTypes) {
    }

    public void svcUnSubscribe(int[] svcTypes) {
    }

    public void subscribeChannelOnlineBC(long sid, boolean enable) {
        onlineBroadcast = enable;
    }

    public void requestChannelInfo(long topSid, long subSid) {
        if (channels.containsKey(topSid)) {
            post(new ChannelInfoEventArgs(new ArrayList<>(channels.get(topSid).nodes.values())));
        }
    }

    public void requestSubChannelInfo(String topSid, String subSid) {
        Channel channel = channels.get(Long.parseLong(topSid));
        long sid = Long.parseLong(subSid);
        List<ChannelNode> nodes = new ArrayList<>();
        for (ChannelNode node : channel.nodes.values()) {
            if (node.sid == sid || node.pid == sid) {
                nodes.add(node);
            }
        }
        post(new SubChannelInfoEventArgs(nodes));
    }

    public void requestChannelInfoList(long topSid) {
        if (channels.containsKey(topSid)) {
            post(new SubChannelInfoEventArgs(new ArrayList<>(channels.get(topSid).nodes.values())));
        }
    }

    public void requestChannelOnlineNum(long topSid) {
        postOnlineStat();
    }

    public void requestChannelOnline(long topSid) {
        postOnlineStat();
    }

    /** Answers with one page holding the users in subSid (all users when subSid is the top channel). */
    public void requestChannelOnlineUserList(int topSid, int subSid, String infoFlags, String userFlags) {
        Channel channel = channels.get(toUid(topSid));
        List<ChannelUserProps> users = new ArrayList<>();
        if (channel != null) {
            for (Member m : channel.members.values()) {
                if (toUid(subSid) == toUid(topSid) || m.subSid == toUid(subSid)) {
                    users.add(props(m));
                }
            }
        }
        post(new UserInfoPageEventArgs(toUid(subSid), 0, users));
    }

    /** Answers with the page [pos, pos + count) of the users in subSid (all users when subSid is the top channel). */
    public void requestChannelOnlineUserPage(long topSid, long subSid, int pos, int count) {
        Channel channel = channels.get(topSid);
        List<ChannelUserProps> users = new ArrayList<>();
        if (channel != null) {
            for (Member m : channel.members.values()) {
                if (subSid == topSid || m.subSid == subSid) {
                    users.add(props(m));
                }
            }
        }
        post(new UserInfoPageEventArgs(subSid, pos, new ArrayList<>(users.subList(Math.min(pos, users.size()),
                Math.min(pos + count, users.size())))));
    }

    public void svcTextChatReq(long topSid, long subSid, int length, String text, int flag, int gender, byte[] extraJson) {
        Channel channel = channels.get(topSid);
        if (channel == null || !isJoined() || channel.disableText.contains(me())) {
            post(new SendMsgResEventArgs(1));
            return;
        }
        SparseArray<byte[]> props = new SparseArray<>();
        if (extraJson != null) {
            props.put(8, extraJson);
        }
        post(new SendMsgResEventArgs(0));
        post(new ReceiveChannelMsgEventArgs(subSid, me(), LoginHelper.Holder.getInstance().getNickname(), text, props));
    }

    public void kickOff(long uid, long sid, long subSid) {
        Channel channel = channels.get(sid);
        if (!isAdmin(channel, subSid)) {
            post(new RequestOperResEventArgs(RES_NO_RIGHT, 0));
            return;
        }
        kick(sid, uid, me());
    }

    public void getChannelDisableInfo(long sid, long subSid) {
        Channel channel = channels.get(sid);
        if (channel != null) {
            post(new DisableListEventArgs(new ArrayList<>(channel.disableText), new ArrayList<>(channel.disableVoice)));
        }
    }

    public void disableText(long uid, long sid, long subSid, boolean disable) {
        Channel channel = channels.get(sid);
        if (operate(channel, subSid, OPER_TEXT, channel == null ? null : channel.disableText, uid, disable)) {
            post(new DisableTextEventArgs(uid, disable, me()));
        }
    }

    /** A muted or unmuted user comes back as the channel's new disable lists. */
    public void disableVoice(long sid, long subSid, long uid, boolean disable) {
        Channel channel = channels.get(sid);
        if (operate(channel, subSid, OPER_VOICE, channel == null ? null : channel.disableVoice, uid, disable)) {
            post(new DisableListEventArgs(new ArrayList<>(channel.disableText), new ArrayList<>(channel.disableVoice)));
        }
    }

    public void changeUserRole(long topSid, long subSid, long uid, int fromRole, int toRole) {
        Channel channel = channels.get(topSid);
        if (!isAdmin(channel, subSid)) {
            post(new RequestOperResEventArgs(RES_NO_RIGHT, OPER_ROLE));
            return;
        }
        setRole(topSid, subSid, uid, toRole);
        post(new RequestOperResEventArgs(0, OPER_ROLE));
        if (uid == me()) {
            postRoles(channel);
        }
    }

    /** Makes a guest (type 25) a manager of the sub channel. */
    public void setManagerNew(long topSid, long subSid, long uid, int type) {
        changeUserRole(topSid, subSid, uid, type, ROLE_ADMIN);
    }

    /** Makes a manager (type 200) a guest again. */
    public void deleteManagerNew(long topSid, long subSid, long uid, int type) {
        changeUserRole(topSid, subSid, uid, type, ROLE_GUEST);
    }

    public void micLeaveReq(long topSid) {
        getMicQueue().remove(me());
        post(new RequestOperResEventArgs(0, OPER_MIC_LEAVE));
    }

    public void getMicListReq(long topSid) {
        post(new UpdateMaixuEventArgs());
    }

    // ----- inside -----

    private boolean operate(Channel channel, long subSid, int operType, List<Long> list, long uid, boolean add) {
        if (!isAdmin(channel, subSid)) {
            post(new RequestOperResEventArgs(RES_NO_RIGHT, operType));
            return false;
        }
        list.remove(uid);
        if (add) {
            list.add(uid);
        }
        post(new RequestOperResEventArgs(0, operType));
        return true;
    }

    private boolean isAdmin(Channel channel, long subSid) {
        return channel != null && channel.role(me(), subSid) >= ROLE_ADMIN;
    }

    private static boolean passwordMatches(Channel channel, long sub, String password) {
        ChannelNode node = channel.nodes.get(sub);
        return !node.hasPassword() || node.password.equals(password);
    }

    private void postRoles(Channel channel) {
        List<ChannelRoleInfo> roles = new ArrayList<>();
        Map<Long, Integer> r = channel.roles.get(me());
        if (r != null) {
            for (Map.Entry<Long, Integer> e : r.entrySet()) {
                roles.add(new ChannelRoleInfo(e.getKey(), e.getValue()));
            }
        }
        post(new ChannelRolersEventArgs(topSid, me(), roles));
    }

    private void pushOnlineStat() {
        if (onlineBroadcast) {
            postOnlineStat();
        }
    }

    /** Online counts: each sub channel its own users, the top channel all users. */
    private void postOnlineStat() {
        if (topSid == 0) {
            return;
        }
        Channel channel = channels.get(topSid);
        Map<Long, Integer> stats = new HashMap<>();
        for (Long sid : channel.nodes.keySet()) {
            stats.put(sid, 0);
        }
        for (Member m : channel.members.values()) {
            stats.put(m.subSid, stats.get(m.subSid) + 1);
        }
        stats.put(topSid, channel.members.size());
        post(new OnlineStatChangeEventArgs(stats));
    }

    private static ChannelUserProps props(Member m) {
        return new ChannelUserProps(m.uid, 0, m.name, "");
    }

    private static long me() {
        return LoginHelper.Holder.getInstance().getUid();
    }

    private static long toUid(int sid) {
        return sid & 0xffffffffL;
    }

    private void post(Object event) {
        if (initialized && bus != null) {
            bus.post(event);
        }
    }
}
