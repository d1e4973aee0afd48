/*
 * Mutable bean for one sub-channel, with a private field plus a getter and setter for each
 * property. The three-argument constructor sets only shortId, subChannelName and locked. Every
 * other field keeps its Java default, except isTop, which starts as false.
 */
package com.yy.peiwan.channel.old;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SubChannelInfo {

	/** 分频道CID */
	private String channelId;

	/** 子频道名字 */
	private String channelName;

	/** 昵称 */
	private String nikename;

	/** 该子频道的在线人数 */
	private long onLineUserNum;

	/** 子频道密码 */
	private String password;

	/** 发言方式 */
	private int speakModal;

	/** 发言模式 */
	private String speakModalAlias;

	private int speakModalName;

	private String subChannelId;

	/** 频道名称 */
	private String subChannelName;

	/** 用户SSID */
	private long subSid;

	/** 用户TSID */
	private long topSid;

	/**
	 * typingPermission, typingSize and typingWaitfor are only stored and returned here, and
	 * nothing in this class reads meaning into them.
	 */
	private int typingPermission;

	private int typingSize;

	private int typingWaitfor;

	private long uid;

	/**判断是否属于固定频道*/
	private Boolean isTop = false;

	/**
	 * A boxed Boolean with no initializer, so it stays null unless the constructor or setLocked
	 * sets it. Callers that unbox it must allow for null.
	 */
	private Boolean locked;

	private long shortId;  // 频道短id
	
	/**
	 * Leaves every field at its default: null strings, zero numbers, locked null and isTop false.
	 */
	public SubChannelInfo() {
		super();
	}

	/**
	 * topSid, subSid, uid and all the other ids and names stay 0 or null after this constructor.
	 */
	public SubChannelInfo(long shortId, String subChannelName, Boolean locked) {
		super();
		this.locked = locked;
		this.subChannelName = subChannelName;
		this.shortId = shortId;

	}
	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}


	/**
	 * Returns the boxed value, which is null if setIsTop(null) was called.
	 */
	public Boolean getIsTop() {
		return isTop;
	}

	public Boolean getLocked() {
		return locked;
	}

	public String getNikename() {
		return nikename;
	}

	public long getOnLineUserNum() {
		return onLineUserNum;
	}

	public String getPassword() {
		return password;
	}

	public long getShortId() {
		return shortId;
	}

	public int getSpeakModal() {
		return speakModal;
	}

	public String getSpeakModalAlias() {
		return speakModalAlias;
	}

	public int getSpeakModalName() {
		return speakModalName;
	}

	public String getSubChannelId() {
		return subChannelId;
	}

	public String getSubChannelName() {
		return subChannelName;
	}

	public long getSubSid() {
		return subSid;
	}

	public long getTopSid() {
		return topSid;
	}

	public int getTypingPermission() {
		return typingPermission;
	}

	public int getTypingSize() {
		return typingSize;
	}

	public int getTypingWaitfor() {
		return typingWaitfor;
	}

	public long getUid() {
		return uid;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * Accepts null, which replaces the false default.
	 */
	public void setIsTop(Boolean isTop) {
		this.isTop = isTop;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public void setOnLineUserNum(long onLineUserNum) {
		this.onLineUserNum = onLineUserNum;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setShortId(long shortId) {
		this.shortId = shortId;
	}

	public void setSpeakModal(int speakModal) {
		this.speakModal = speakModal;
	}

	public void setSpeakModalAlias(String speakModalAlias) {
		this.speakModalAlias = speakModalAlias;
	}

	public void setSpeakModalName(int speakModalName) {
		this.speakModalName = speakModalName;
	}

	public void setSubChannelId(String subChannelId) {
		this.subChannelId = subChannelId;
	}

	public void setSubChannelName(String subChannelName) {
		this.subChannelName = subChannelName;
	}

	public void setSubSid(long subSid) {
		this.subSid = subSid;
	}

	public void setTopSid(long topSid) {
		this.topSid = topSid;
	}

	public void setTypingPermission(int typingPermission) {
		this.typingPermission = typingPermission;
	}

	public void setTypingSize(int typingSize) {
		this.typingSize = typingSize;
	}

	public void setTypingWaitfor(int typingWaitfor) {
		this.typingWaitfor = typingWaitfor;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
