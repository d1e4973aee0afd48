package com.yy.mobile.plugin.channel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
