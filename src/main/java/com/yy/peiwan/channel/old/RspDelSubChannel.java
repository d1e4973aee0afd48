/*
 * Response fields for a delete-sub-channel request, reached at the fixed path JSONP_URI, with
 * public fields for the result, the reason and the affected channel ids.
 */
package com.yy.peiwan.channel.old;

import com.yy.mobile.util.DontProguardClass;

/**
 * 删除子频道
 * 
 */
@DontProguardClass
public class RspDelSubChannel implements IEntJSONPProtocol {

	public final static String JSONP_URI = "/mgvoice/delSubChannelReq";

	public short result;

	public String reason;

	public String channelId;

	public String topSubChannelId;

	/** ********下为删除分频道, 增加分频道字段 ********** */

	public long uid;

	public long topSid;

	public long subSid;


	/** 分频道id */
	public String subChannelId;

	/** 分频道名称 */
	public String subChannelName;


	/*
	 * 获取反馈的URI
	 */
	public String getUri() {
		return JSONP_URI;
	}

	@Override
	public String toString() {
		// The string leaves out topSubChannelId and subChannelName.
		return "result：" + result +
				"channelId：" + channelId +
				" subChannelId： " + subChannelId +
				" uid： " + uid +
				"topSid：" + topSid +
				"subSid：" + subSid +
                "reason：" + reason;
	}
}
