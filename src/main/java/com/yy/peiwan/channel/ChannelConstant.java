/*
 * Declares a public class with no fields or methods.
 */
package com.yy.peiwan.channel;

public class ChannelConstant {
}
