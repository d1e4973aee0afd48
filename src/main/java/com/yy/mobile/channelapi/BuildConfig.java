package com.yy.mobile.channelapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
