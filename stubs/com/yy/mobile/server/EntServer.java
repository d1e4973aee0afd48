// Stand-in for the app's back-end server: answers room, boss-room, reward and service requests from the state it holds, and pushes broadcasts.
package com.yy.mobile.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yy.core.reward.bean.RankBean;
import com.yy.core.reward.bean.RewardBossRecordBean;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.core.room.protocol.RoomUserRole;
import com.yy.core.yyp.PeiwanServers;
import com.yy.core.yyp.base.IEntTransport;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Connect it with BaseApiImpl.connect(server). Requests are answered at once, from and onto the
 * state below, which tests and the example set: rooms, users (profiles), gifts, balances (start at
 * zero: gifts and orders answer unpaid until a balance is set) and reward records. sessionUid is
 * the user of the connected client (whose roleFlag the seat broadcasts carry). A request of a
 * kind not handled here gets no answer.
 */
public class EntServer implements IEntTransport {
    private static final int MAX = 101;
    private static final int UP = 1, RECEIVER = 1, BOSS = 2, SEAT = 1;

    public static class Room {
        public long channelId;
        public long ownerUid;
        public String name = "";
        public int flag;
        public int type;
        public int isGovChannel;
        public int ispp = 1;
        public long receiverUid;
        public long bossUid;
        public final List<Long> peipeis = new ArrayList<>();
        public final Map<Long, Integer> waiting = new LinkedHashMap<>();
        public final List<Long> managers = new ArrayList<>();
    }

    /** An order a boss placed with a servicer; price and money in thousandths of a yuan. */
    public static class Order {
        public long orderId;
        public long bossUid;
        public long servicerUid;
        public long sid;
        public String category = "";
        public int categoryId;
        public long price;
        public int amount = 1;
        public int status;

        public long money() {
            return price * amount;
        }
    }

    public static class Record {
        public long fromUid;
        public long toUid;
        public long channelId;
        public long presentId;
        public int amount;
        public long value;
    }

    public final Map<Long, Room> rooms = new HashMap<>();
    public final Map<Long, RoomUserEntity> users = new HashMap<>();
    public final List<RewardPresentBean> gifts = new ArrayList<>();
    public final Map<Long, Long> balances = new HashMap<>();
    public final List<Record> records = new ArrayList<>();
    public final Set<String> cares = new HashSet<>();
    public final List<Order> orders = new ArrayList<>();
    public long sessionUid;
    private static EntServer connected;

    private final Gson gson = new Gson();
    private final Map<Long, Long> pushes = new HashMap<>();
    private long nextPushId = 1;
    private final List<Object[]> outbox = new ArrayList<>();
    private Receiver client;

    public Room addRoom(long channelId, long ownerUid) {
        Room room = new Room();
        room.channelId = channelId;
        room.ownerUid = ownerUid;
        rooms.put(channelId, room);
        return room;
    }

    @Override
    public void open(Receiver receiver) {
        client = receiver;
        connected = this;
    }

    /** The server the client was last linked to; the host's order and balance pages talk to it too. */
    public static EntServer connected() {
        return connected;
    }

    public long balance(long uid) {
        return balances.containsKey(uid) ? balances.get(uid) : 0;
    }

    /** The boss's orders whose status is in the filter, a page of them (newest first), as order rows. */
    public List<Map<String, String>> orders(long bossUid, int pageIndex, int pageSize, List<Integer> statusFilter) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int k = orders.size() - 1; k >= 0; k--) {
            Order o = orders.get(k);
            if (o.bossUid == bossUid && statusFilter.contains(o.status)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("order_id", String.valueOf(o.orderId));
                row.put("servicerUid", String.valueOf(o.servicerUid));
                row.put("nickname", name(o.servicerUid));
                row.put("logo", users.containsKey(o.servicerUid) ? users.get(o.servicerUid).imgUrl : null);
                row.put("category_name", o.category);
                row.put("categoryId", String.valueOf(o.categoryId));
                row.put("sid", String.valueOf(o.sid));
                row.put("price", String.valueOf(o.price));
                row.put("amount", String.valueOf(o.amount));
                row.put("money", String.valueOf(o.money()));
                row.put("status", String.valueOf(o.status));
                rows.add(row);
            }
        }
        int from = Math.min(rows.size(), pageIndex * pageSize);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** Pays the boss's order from the balance: 0 paid (status becomes paidStatus), 101 balance too low, 1 no such unpaid order. */
    public int payOrder(long bossUid, String orderId, int unpaidStatus, int paidStatus) {
        for (Order o : orders) {
            if (o.bossUid == bossUid && String.valueOf(o.orderId).equals(orderId) && o.status == unpaidStatus) {
                if (balance(bossUid) < o.money()) {
                    return 101;
                }
                balances.put(bossUid, balance(bossUid) - o.money());
                o.status = paidStatus;
                return 0;
            }
        }
        return 1;
    }

    /** The boss confirms the service of an order is done: 0 done (status becomes confirmed), 1 no such order. */
    public int confirmService(long bossUid, long orderId, int confirmedStatus) {
        for (Order o : orders) {
            if (o.bossUid == bossUid && o.orderId == orderId) {
                o.status = confirmedStatus;
                return 0;
            }
        }
        return 1;
    }

    @Override
    public void send(PeiwanServers server, byte[] frame) {
        Unpack in = new Unpack(frame);
        in.popUint32();
        int min = in.popUint32().intValue();
        String body = new Unpack(in.popBytes()).popString();
        JsonObject q = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        Object reply = answer(min, q);
        if (reply != null) {
            push(min + 1, reply);
        }
        List<Object[]> sent = new ArrayList<>(outbox);
        outbox.clear();
        for (Object[] message : sent) {
            push((Integer) message[0], message[1]);
        }
    }

    private Object answer(int min, JsonObject q) {
        Room room = rooms.get(l(q, q.has("channel") ? "channel" : "channelId"));
        long uid = q.has("uid") ? l(q, "uid") : sessionUid;
        switch (min) {
            case 300: case 151: case 841:
                return result(room == null ? 1 : 0);
            case 312: case 143: case 139:
                if (min == 139) {
                    room = roomOf(sessionUid);
                    if (room != null && room.ownerUid == sessionUid) {
                        room.flag = i(q, "flag");
                        broadcast(150, room);
                    }
                } else if (min == 312) {
                    room = roomOf(uid);
                }
                return map("result", room == null ? 1 : 0, "uid", uid, "channelId", room == null ? 0 : room.channelId,
                        "flag", room == null ? 0 : room.flag);
            case 160:
                room = roomOf(sessionUid);
                boolean owner = room != null && room.ownerUid == sessionUid;
                return map("result", owner ? 0 : 1, "channelId", owner ? room.channelId : 0, "flag", owner ? room.flag : 0,
                        "shareChannelId", owner ? room.channelId : 0);
            case 308: case 131:
                return room == null ? result(1) : detail(room);
            case 302: case 133: case 382: {
                int userType = i(q, "userType");
                int ope = i(q, min == 382 ? "opType" : "opeType");
                int area = min == 382 ? SEAT : i(q, "areaType");
                int code = move(room, uid, userType, ope, area, min == 133 ? 150 : 310);
                return map("result", code, "uid", uid, "userType", userType, "opeType", ope, "areaType", area,
                        "waitNum", room == null ? 0 : room.waiting.size(), "msg", code == 0 ? "" : "操作失败");
            }
            case 322: case 153: {
                long target = l(q, min == 322 ? "userUid" : "beOperatedUid");
                long operator = l(q, min == 322 ? "receiveUid" : "operationUid");
                int userType = i(q, min == 322 ? "userType" : "beOperatedType");
                int ope = i(q, "opeType");
                int code = room == null || !(operator == room.receiverUid || operator == room.ownerUid || operator == room.bossUid
                        || room.managers.contains(operator)) ? 1 : move(room, target, userType, ope, min == 322 && ope == UP ? SEAT : i(q, "areaType"), min == 153 ? 150 : 310);
                return map("result", code, "opeType", ope, "userUid", target, "receiveUid", operator, "beOperatedUid", target,
                        "beOperatedType", userType, "operationType", i(q, "operationType"));
            }
            case 384:
                return map("result", 0, "needTip", room != null && (room.receiverUid == uid || room.ownerUid == uid) && room.bossUid != 0);
            case 658:
                if (room != null) {
                    leave(room, uid);
                }
                return map("result", room == null ? 1 : 0, "channelId", l(q, "channelId"), "uid", uid, "msg", "");
            case 330:
                return room == null ? map("result", 1, "channelId", l(q, "channelId"), "type", 0) : map("result", 0, "channelId", room.channelId, "type", room.type);
            case 135: case 388:
                return room == null ? result(1) : map("result", 0, "msg", "", "userList", waitList(room, i(q, "type")));
            case 137: {
                boolean served = room != null;
                if (served) {
                    later(147, map("type", 3, "uid", sessionUid, "msg", name(sessionUid) + " 呼叫接待", "badgeLevel", 0));
                }
                return map("result", served ? 0 : 1, "msg", served ? "" : "无接待");
            }
            case 847:
                pushes.put(nextPushId, l(q, "boss_uid"));
                return map("result", 0, "push_id", nextPushId++);
            case 849:
                return result(pushes.remove(l(q, "push_id")) != null ? 0 : 1);
            case 362: {
                List<Long> uids = new ArrayList<>();
                boolean allowed = room != null && room.ownerUid == sessionUid;
                for (JsonElement e : allowed ? q.getAsJsonArray("uids") : new com.google.gson.JsonArray()) {
                    room.managers.remove(e.getAsLong());
                    if (i(q, "opType") == 1) {
                        room.managers.add(e.getAsLong());
                    }
                    uids.add(e.getAsLong());
                }
                if (allowed) {
                    later(368, map("channelId", room.channelId, "msg", "管理员变更", "managerList", room.managers));
                }
                return map("result", allowed ? 0 : 1, "uids", uids);
            }
            case 364:
                room = rooms.get(l(q, "topSid"));
                if (room != null && (room.ownerUid == sessionUid || room.managers.contains(sessionUid))) {
                    room.name = q.get("name").getAsString();
                    return result(0);
                }
                return result(1);
            case 366:
                if (room == null) {
                    return map("result", 1, "msg", "房间不存在");
                }
                later(324, map("type", 1, "uid", uid, "msg", name(uid) + " 进入房间", "badgeLevel", users.containsKey(uid) ? users.get(uid).badgeLevel : 0));
                return map("result", 0, "msg", "");
            case 736:
                return result(cares.contains(l(q, "myUid") + ">" + l(q, "targetUid")) ? 1 : 0);
            case 738: case 740:
                if (min == 738) {
                    cares.add(l(q, "myUid") + ">" + l(q, "targetUid"));
                } else {
                    cares.remove(l(q, "myUid") + ">" + l(q, "targetUid"));
                }
                return map("result", 0, "timestamp", System.currentTimeMillis());
            case 189:
                return map("data", gifts);
            case 198:
                return map("present", gifts);
            case 187: case 191:
                return pay(min, q, uid);
            case 193:
                return rewardList(l(q, "benefitUid"), i(q, "offset"), i(q, "count"));
            case 195:
                return map("data", ranking(l(q, "channelId"), i(q, "rankingType"), i(q, "pageSize")));
            default:
                return null;
        }
    }

    /**
     * Moves uid in the room (a receiver's invitation, 322, takes a waiting user up to the seat): opeType 1 up, 2 down, any other value shuts the room (all seats and
     * the wait list are cleared); areaType 1 seat, 2 wait list. A changed room is broadcast.
     */
    private int move(Room room, long uid, int userType, int ope, int area, int broadcastMin) {
        if (room == null) {
            return 1;
        }
        boolean up = ope == UP;
        if (ope != UP && ope != 2) {
            room.receiverUid = 0;
            room.bossUid = 0;
            room.peipeis.clear();
            room.waiting.clear();
        } else if (area != SEAT) {
            if (up) {
                room.waiting.put(uid, userType);
            } else if (room.waiting.remove(uid) != null) {
                later(broadcastMin == 150 ? 149 : 335, map("userList", waitList(room, 0)));
            }
        } else if (userType == RECEIVER) {
            if (up && room.receiverUid != 0 && room.receiverUid != uid) {
                return 1;
            }
            room.receiverUid = up ? uid : room.receiverUid == uid ? 0 : room.receiverUid;
        } else if (userType == BOSS) {
            if (up && room.bossUid != 0 && room.bossUid != uid) {
                return 1;
            }
            room.bossUid = up ? uid : room.bossUid == uid ? 0 : room.bossUid;
        } else if (up) {
            if (!room.peipeis.contains(uid) && room.peipeis.size() >= (broadcastMin == 150 ? 5 : 8)) {
                return 1;
            }
            if (!room.peipeis.contains(uid)) {
                room.peipeis.add(uid);
            }
        } else {
            room.peipeis.remove(uid);
        }
        if (up && area == SEAT) {
            room.waiting.remove(uid);
        }
        broadcast(broadcastMin, room);
        return 0;
    }

    private void leave(Room room, long uid) {
        boolean seated = room.receiverUid == uid || room.bossUid == uid || room.peipeis.contains(uid) || room.waiting.containsKey(uid);
        room.receiverUid = room.receiverUid == uid ? 0 : room.receiverUid;
        room.bossUid = room.bossUid == uid ? 0 : room.bossUid;
        room.peipeis.remove(uid);
        room.waiting.remove(uid);
        if (seated) {
            broadcast(310, room);
        }
    }

    private Object pay(int min, JsonObject q, long uid) {
        long payer = min == 187 ? uid : sessionUid;
        RewardPresentBean gift = null;
        for (RewardPresentBean g : gifts) {
            gift = g.id == l(q, "presentId") ? g : gift;
        }
        List<Long> to = new ArrayList<>();
        if (min == 187) {
            for (JsonElement e : q.getAsJsonArray("benefitUids")) {
                to.add(e.getAsLong());
            }
        } else {
            to.add(l(q, "benefitUid"));
        }
        int amount = i(q, "rewardAmount");
        long cost = gift == null ? 0 : gift.price * amount * to.size();
        long balance = balances.containsKey(payer) ? balances.get(payer) : 0;
        boolean paid = gift != null && amount > 0 && balance >= cost;
        if (paid) {
            balances.put(payer, balance - cost);
            for (long target : to) {
                Record r = new Record();
                r.fromUid = payer;
                r.toUid = target;
                r.channelId = l(q, min == 187 ? "sid" : "channelId");
                r.presentId = gift.id;
                r.amount = amount;
                r.value = gift.price * amount;
                records.add(r);
                later(197, map("bossuid", payer, "bossnick", name(payer), "peipeiuid", target, "peipeinick", name(target),
                        "presentID", gift.id, "presentName", gift.name, "presentAmount", amount));
            }
        }
        if (min == 187) {
            return map("status", paid ? 0 : 1);
        }
        return map("result", paid ? 0 : gift == null ? 1 : 202, "msg", paid ? "" : gift == null ? "礼物不存在" : "余额不足");
    }

    private Object rewardList(long toUid, int offset, int count) {
        Map<Long, RewardBossRecordBean> byBoss = new LinkedHashMap<>();
        for (Record r : records) {
            if (r.toUid == toUid) {
                RewardBossRecordBean b = byBoss.get(r.fromUid);
                if (b == null) {
                    b = new RewardBossRecordBean();
                    b.uid = r.fromUid;
                    b.nick = name(r.fromUid);
                    b.avatar = users.containsKey(r.fromUid) ? users.get(r.fromUid).imgUrl : null;
                    byBoss.put(r.fromUid, b);
                }
                b.rewardTimes++;
            }
        }
        List<RewardBossRecordBean> all = new ArrayList<>(byBoss.values());
        int end = Math.min(all.size(), offset + count);
        return map("rewards", offset < end ? all.subList(offset, end) : Collections.emptyList(),
                "rewardMembers", all.size(), "hasMore", end < all.size() ? 1 : 0);
    }

    private List<RankBean> ranking(long channelId, int type, int size) {
        Map<Long, RankBean> rows = new LinkedHashMap<>();
        for (Record r : records) {
            long who = type == 0 ? r.fromUid : r.toUid;
            if (r.channelId == channelId) {
                RankBean b = rows.get(who);
                if (b == null) {
                    b = new RankBean();
                    b.uid = who;
                    b.rankingType = type;
                    RoomUserEntity u = users.get(who);
                    b.attrNick = name(who);
                    b.attrAvatar = u == null ? null : u.imgUrl;
                    b.sex = u == null ? 0 : u.sex;
                    b.age = u == null ? 0 : u.ageInt;
                    b.currentLevel = u == null ? 0 : u.badgeLevel;
                    rows.put(who, b);
                }
                b.rankingValue += r.value;
            }
        }
        List<RankBean> list = new ArrayList<>(rows.values());
        Collections.sort(list, (a, b) -> Long.compare(b.rankingValue, a.rankingValue));
        return list.subList(0, Math.min(size, list.size()));
    }

    private List<RoomUserEntity> waitList(Room room, int type) {
        List<RoomUserEntity> list = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : room.waiting.entrySet()) {
            if (type == 0 || e.getValue() == (type == 1 ? BOSS : 3)) {
                list.add(user(e.getKey(), e.getValue()));
            }
        }
        return list;
    }

    private RoomDetailRspInfo detail(Room room) {
        RoomDetailRspInfo info = new RoomDetailRspInfo();
        RoomDetailRspInfo.RoomDetailRsp d = info.channelDetail = new RoomDetailRspInfo.RoomDetailRsp();
        info.ispp = room.ispp;
        d.ownerUid = room.ownerUid;
        d.isGovChannel = room.isGovChannel;
        d.isClose = room.flag == 0 ? 0 : 1;
        d.flag = room.flag;
        d.managerList = room.managers;
        d.waitNum = room.waiting.size();
        d.receiveDetail = room.receiverUid == 0 ? null : user(room.receiverUid, RECEIVER);
        // In a boss room the receiver is the host (customer-service) seat.
        d.serviceDetail = d.receiveDetail;
        d.bossDetail = room.bossUid == 0 ? null : user(room.bossUid, BOSS);
        d.ppList = new ArrayList<>();
        for (long p : room.peipeis) {
            d.ppList.add(user(p, 3));
        }
        Integer waitType = room.waiting.get(sessionUid);
        d.roleFlag = room.bossUid == sessionUid ? RoomUserRole.bossOnSeat : room.peipeis.contains(sessionUid) ? RoomUserRole.peiwanOnSeat
                : waitType == null ? RoomUserRole.no : waitType == BOSS ? RoomUserRole.bossOnWait : RoomUserRole.peiwanOnWait;
        d.channleDetail = new RoomDetailRspInfo.ChannelDetail();
        d.channleDetail.channelId = room.channelId;
        return info;
    }

    private RoomUserEntity user(long uid, int type) {
        RoomUserEntity known = users.get(uid);
        RoomUserEntity u = gson.fromJson(gson.toJson(known == null ? new RoomUserEntity() : known), RoomUserEntity.class);
        u.uid = uid;
        u.type = type;
        return u;
    }

    private String name(long uid) {
        return users.containsKey(uid) && users.get(uid).nick != null ? users.get(uid).nick : String.valueOf(uid);
    }

    private Room roomOf(long uid) {
        for (Room r : rooms.values()) {
            if (r.ownerUid == uid || r.receiverUid == uid || r.bossUid == uid || r.peipeis.contains(uid) || r.waiting.containsKey(uid)) {
                return r;
            }
        }
        return null;
    }

    private void broadcast(int min, Room room) {
        later(min, detail(room));
    }

    /**
     * Queues a broadcast, sent after the reply to the request being answered.
     */
    private void later(int min, Object body) {
        outbox.add(new Object[]{min, body});
    }

    /**
     * Sends a message to the client: a reply or a broadcast.
     */
    public void push(int min, Object body) {
        if (client != null) {
            client.onData(new Pack().pushUint32(MAX).pushUint32(min).pushBytes(new Pack().pushString(gson.toJson(body)).toBuffer()).toBuffer());
        }
    }

    private static Map<String, Object> result(int code) {
        return map("result", code);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < pairs.length; k += 2) {
            m.put((String) pairs[k], pairs[k + 1]);
        }
        return m;
    }

    private static long l(JsonObject q, String key) {
        return q.has(key) && !q.get(key).isJsonNull() ? q.get(key).getAsLong() : 0;
    }

    private static int i(JsonObject q, String key) {
        return (int) l(q, key);
    }
}
