/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.yy.peiwan.channeltemplate;

public class AudioManagerUtil {
}
