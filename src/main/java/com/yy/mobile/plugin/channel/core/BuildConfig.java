package com.yy.mobile.plugin.channel.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
