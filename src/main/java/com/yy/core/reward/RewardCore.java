/*
 * Sends reward requests as JSON parameter strings through sendEntRequest, and turns matching
 * responses and errors into RewardClient notifications. These requests cover the gift list, gift
 * info, gift sending, orders and reward lists. The constructor adds this object as a
 * NotificationCenter observer, and its @CoreEvent methods onReceive and onError handle IEntClient
 * events, routed first by max type and then by min type. presentList is the shared state. It is
 * filled from the cached gift-list JSON by loadGiftListFromCache, and replaced by each non-empty
 * gift-list response, which also overwrites that cache. findPresentById searches it.
 */
package com.yy.core.reward;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.common.util.ContextHolder;
import com.yy.common.util.pref.CommonPref;
import com.yy.core.base.BaseApiImpl;
import com.yy.core.reward.bean.RewardGiftRspBean;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.core.room.IRoomV2Core;
import com.yy.core.yyp.base.IEntClient;
import com.yy.core.yyp.base.IEntProtocol;
import com.yy.core.yyp.error.EntError;
import com.yy.mobile.util.EmptyCheckUtil;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.AuthCoreApi;
import com.yymobile.core.CoreFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DartsRegister(dependent = IRewardCore.class)
public class RewardCore extends BaseApiImpl implements IRewardCore {
    public final String tag = "RewardCore";
    /**
     * Changed only by clear plus addAll when a parsed list has at least one entry, so an empty,
     * null or failed response leaves the earlier gifts in place.
     */
    public List<RewardPresentBean> presentList = new ArrayList<>();

    public RewardCore() {
        NotificationCenter.INSTANCE.addObserver(this);

        // Runs once per instance, inside the constructor, before any request method on the
        // instance can be called.
        RewardProtocol.registerProtocols();
    }

    @Override
    public void requestGiftList() {
        RewardProtocol.RewardGetGiftListReq reqProto = new RewardProtocol.RewardGetGiftListReq();
        JSONObject params = new JSONObject();
        try {
            // The only parameter is the local version name; if reading it throws, the catch logs
            // and no request is sent.
            params.put("version", VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName());
            reqProto.reqParams = params.toString();
            sendEntRequest(reqProto);
        } catch (Exception e) {
            LogUtil.error(tag, "getGiftList error =" + e.getMessage());
        }
    }

    @Override
    public List<RewardPresentBean> getGiftList() {
        return presentList;
    }

    @Override
    public List<RewardPresentBean> loadGiftListFromCache() {
        // This is the raw response content that onReceive stored for the last non-empty gift-list
        // response.
        String json = CommonPref.instance().getRewardGiftList();
        if (!TextUtils.isEmpty(json)) {
            LogUtil.debug(tag, "getGiftListFromCache content =" + json);
            Gson gson = new Gson();
            try {
                RewardGiftRspBean rspBean = gson.fromJson(json, RewardGiftRspBean.class);

                // Observers are notified with the parsed bean even when it is null or has no data;
                // only the list replacement below is guarded.
                NotificationCenter.INSTANCE.getObserver(RewardClient.class).notifyGiftListRsp(rspBean);

                if (rspBean != null && rspBean.data != null && rspBean.data.size() > 0) {
                    presentList.clear();
                    presentList.addAll(rspBean.data);
                }
            } catch (Exception e) {
                LogUtil.error(tag, "getGiftListFromCache ERROR=" + e.getMessage());
            }
        } else {
            LogUtil.debug(tag, "getGiftListFromCache content = null");
        }
        // Returns the shared list itself; with no cache or an unparsable one it keeps whatever was
        // loaded earlier, possibly nothing.
        return presentList;
    }

    @Override
    public void requestGiftInfo() {
        RewardProtocol.RewardGetInfoReq reqProto = new RewardProtocol.RewardGetInfoReq();
        JSONObject params = new JSONObject();
        // The request carries an empty JSON object, "{}".
        reqProto.reqParams = params.toString();
        sendEntRequest(reqProto);
    }

    @Override
    public RewardPresentBean findPresentById(long presentId) {
        // Linear search for the first entry whose id equals presentId, or null. Example with ids
        // [3, 7]: presentId 7 reads 3, loops, reads 7 and returns it. presentId 9 reads both,
        // finds no next entry and returns null.
        if(presentList.size()>0){
            Iterator iterator = presentList.iterator();
            RewardPresentBean rewardPresentBean;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                rewardPresentBean = (RewardPresentBean) iterator.next();
            } while (rewardPresentBean.id != presentId);

            return rewardPresentBean;
        }
        return null;
    }

    @Override
    public void sendGift(List<Long> benefitUids, long presentId, int rewardAmount, long categoryId, long orderId) {
        RewardProtocol.RewardSendGiftReq reqProto = new RewardProtocol.RewardSendGiftReq();
        JSONObject params = new JSONObject();
        try {
            // Any exception from these lookups or puts drops the whole request, and it is only
            // logged.
            long uid = CoreApiManager.getInstance().getApi(AuthCoreApi.class).getUserId();
            params.put("uid", uid);
            // The Long list becomes a JSON array, e.g. [10001, 10002].
            params.put("benefitUids", new JSONArray(benefitUids));
            // sid and ssid are read from the current room core at send time.
            params.put("sid", CoreFactory.getCore(IRoomV2Core.class).getTopSid());
            params.put("ssid", CoreFactory.getCore(IRoomV2Core.class).getSubSid());
            params.put("presentId", presentId);
            params.put("rewardAmount", rewardAmount);
            params.put("userAgent", "android");
            params.put("categoryId", categoryId);
            params.put("orderId", orderId);
            params.put("version", VersionHelper.getLocalVer(ContextHolder.getInstance().getContext()).getVersionName());
            reqProto.reqParams = params.toString();
            LogUtil.debug(tag, "sendGift req =" + reqProto.reqParams);
            sendEntRequest(reqProto);
        } catch (Exception e) {
            LogUtil.error(tag, "sendGift error =" + e.getMessage());
        }
    }
    @Override
    public void requestOrder(long benefitUid, long presentId, int rewardAmount, long categoryId, long orderId) {
        RewardProtocol.RewardOrderReq reqProto = new RewardProtocol.RewardOrderReq();
        JSONObject params = new JSONObject();
        try {
            params.put("benefitUid", benefitUid);
            params.put("channelId", CoreFactory.getCore(IRoomV2Core.class).getTopSid());
            params.put("channelssId", CoreFactory.getCore(IRoomV2Core.class).getSubSid());
            params.put("presentId", presentId);
            params.put("rewardAmount", 1);
            params.put("userAgent", "android");
            params.put("categoryId", categoryId);
            params.put("orderId", orderId);
            params.put("ext", new HashMap<String, Object>());
        } catch (JSONException e) {
            LogUtil.debug(tag, "error:" + e.toString());
        }
        // The request is sent here whether or not the puts above succeeded.
        reqProto.reqParams = params.toString();
        sendEntRequest(reqProto);
    }

    @Override
    public void requestRewardList(long benefitUid, long categoryId, int offset, int count) {
        RewardProtocol.RewardListReq reqProto = new RewardProtocol.RewardListReq();
        JSONObject params = new JSONObject();
        try {
            params.put("benefitUid", benefitUid);
            params.put("categoryId", categoryId);
            params.put("offset", offset);
            params.put("count", count);
            params.put("ext", new HashMap<String, Object>());
        } catch (JSONException e) {
            LogUtil.debug(tag, "error:" + e.toString());
        }
        reqProto.reqParams = params.toString();
        sendEntRequest(reqProto);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(IEntProtocol iEntProtocol, EntError entError) {
        // Only reward protocols are handled. Errors for order, list and get-info requests become
        // timeout callbacks; errors for gift-list and send-gift requests are only logged.
        if (iEntProtocol.getMaxType().equals(RewardProtocol.MsgMaxType.rewardType)) {
            LogUtil.debug(tag, "onProtocol: " + iEntProtocol + ",entError: " + entError);
            if (iEntProtocol.getMinType().equals(RewardProtocol.RewardOrderReq.minType)) {
                NotificationCenter.INSTANCE.getObserver(RewardClient.class).rewardOrderTimeOut();
            } else if (iEntProtocol.getMinType().equals(RewardProtocol.RewardListReq.minType)) {
                NotificationCenter.INSTANCE.getObserver(RewardClient.class).rewardOrderListTimeOut();
            } else if (iEntProtocol.getMinType().equals(RewardProtocol.RewardGetInfoReq.minType)) {
                NotificationCenter.INSTANCE.getObserver(RewardClient.class).rewardGetInfoTimeOut();
            }
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(IEntProtocol iEntProtocol) {
        if (iEntProtocol.getMaxType().equals(RewardProtocol.MsgMaxType.rewardType)) {

            // Each branch casts according to the min type and notifies observers only when the
            // response content is non-empty.
            if (iEntProtocol.getMinType().equals(RewardProtocol.MsgMinType.orderRspType)) {
                RewardProtocol.RewardOrderRsp rsp = (RewardProtocol.RewardOrderRsp) iEntProtocol;
                LogUtil.info(tag, "RewardOrderRsp rsp =" + rsp.toString());

                if (rsp != null && !EmptyCheckUtil.isEmpty(rsp.content)) {
                    NotificationCenter.INSTANCE.getObserver(RewardClient.class).notifyRewardOrder(rsp.parseOrderBean());
                }
            } else if (iEntProtocol.getMinType().equals(RewardProtocol.MsgMinType.listRspType)) {
                RewardProtocol.RewardListRsp rsp = (RewardProtocol.RewardListRsp) iEntProtocol;
                LogUtil.info(tag, "RewardListRsp rsp =" + rsp.toString());

                if (rsp != null && !EmptyCheckUtil.isEmpty(rsp.content)) {
                    NotificationCenter.INSTANCE.getObserver(RewardClient.class).notifyRewardList(rsp.parseListBean());
                }
            } else if (iEntProtocol.getMinType().equals(RewardProtocol.MsgMinType.getInfoRspType)) {
                RewardProtocol.RewardGetInfoRsp rsp = (RewardProtocol.RewardGetInfoRsp) iEntProtocol;
                LogUtil.info(tag, "RewardGetInfoRsp rsp =" + rsp.toString());

                if (rsp != null && !EmptyCheckUtil.isEmpty(rsp.content)) {
                    NotificationCenter.INSTANCE.getObserver(RewardClient.class).notifyRewardGetInfo(rsp.parseGetInfoBean());
                }
            } else if (iEntProtocol.getMinType().equals(RewardProtocol.MsgMinType.channelBCType)) {
                RewardProtocol.RewardChannelBC rsp = (RewardProtocol.RewardChannelBC) iEntProtocol;
                LogUtil.info(tag, "RewardOrderRsp rsp =" + rsp.toString());

                if (rsp != null && !EmptyCheckUtil.isEmpty(rsp.content)) {
                    NotificationCenter.INSTANCE.getObserver(RewardClient.class).notifyRewardChannelBC(rsp.parseChannelBCBean());
                }

            }else if (iEntProtocol.getMinType().equals(RewardProtocol.MsgMinType.getGiftListRspType)) {
                RewardProtocol.RewardGetGiftListRsp rsp = (RewardProtocol.RewardGetGiftListRsp) iEntProtocol;
                LogUtil.info(tag, "RewardGetGiftListRsp rsp=" + rsp.toString());

                if (rsp != null && !EmptyCheckUtil.isEmpty(rsp.content)) {
                    RewardGiftRspBean rspBean = rsp.parseGiftListBean();
                    //判断是否加载过缓存信息
                    if (TextUtils.isEmpty(CommonPref.instance().getRewardGiftList())) {
                        NotificationCenter.INSTANCE.getObserver(RewardClient.class).notifyGiftListRsp(rspBean);
                    }
                    if (rspBean != null && rspBean.data != null && rspBean.data.size() > 0) {
                        presentList.clear();
                        presentList.addAll(rspBean.data);
                    }

                    // The raw content is stored even when parsing gave no data, so the next
                    // loadGiftListFromCache reads exactly this string.
                    CommonPref.instance().setRewardGiftList(rsp.content);
                }
            } else if (iEntProtocol.getMinType().equals(RewardProtocol.MsgMinType.sendGiftRspType)) {
                RewardProtocol.RewardSendGiftRsp rsp = (RewardProtocol.RewardSendGiftRsp) iEntProtocol;
                LogUtil.info(tag, "RewardSendGiftRsp rsp = " + rsp.toString());

                // Send-gift results are forwarded only when content is present.
                if (rsp != null && !EmptyCheckUtil.isEmpty(rsp.content)) {
                    NotificationCenter.INSTANCE.getObserver(RewardClient.class).notifySendGiftRsp(rsp.parseSendGiftBean());
                }
            }
        }
    }


}
