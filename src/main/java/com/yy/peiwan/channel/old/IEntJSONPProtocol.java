package com.yy.peiwan.channel.old;

/** 该类用于JSONP反馈协议 */
public interface IEntJSONPProtocol {

}
