/*
 * Each method is a request/response pair identified by the req and rsp numbers in @SmartUri.
 * Parameters tagged @SmartParam become named fields. The untagged json methods instead send a
 * prebuilt request body as a single string. Results arrive as RxJava Observables of the reply
 * entity.
 */
package com.yy.core.room.protocol;

import com.yy.core.yyp.smart.SmartParam;
import com.yy.core.yyp.smart.SmartUri;

import io.reactivex.Observable;

/**
 * Room calls made through SmartFlyper.
 */
public interface IRoomService {
    /**
     * The reply carries only a result code and a message.
     */
    @SmartUri(req = 366, rsp = 367)
    Observable<EnterBroadcastEntity> enterBroadcast(@SmartParam("uid") long uid, @SmartParam("channelId") long channelId,
                                                    @SmartParam("version") String version);

    /**
     * json: a BossRoomProtocol.RoomUserListReq.
     */
    @SmartUri(req = 135, rsp = 136)
    Observable<RoomUserListRspInfo> queryRoomUserList(String json);

    /**
     * json: a WaitListReq.
     */
    @SmartUri(req = 388, rsp = 389)
    Observable<RoomUserListRspInfo> queryWaitList(String json);

    /**
     * json: a SetChannelManagerReq.
     */
    @SmartUri(req = 362, rsp = 363)
    Observable<SetChannelManagerRsp> setChannelManager(String json);

    /**
     * The platform code pf and the device id travel with the new name; the reply holds only the
     * inherited result.
     */
    @SmartUri(req = 364, rsp = 365)
    Observable<UpdateChannelEntity> updateChannelName(@SmartParam("topSid") long topSid, @SmartParam("name") String name,
                                                      @SmartParam("pf") int pf, @SmartParam("deviceId") String deviceId);
}
