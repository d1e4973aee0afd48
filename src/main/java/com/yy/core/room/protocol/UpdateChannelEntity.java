/*
 * Reply to updateChannelName, carrying only the inherited result code.
 */
package com.yy.core.room.protocol;

public class UpdateChannelEntity extends BaseEntity {
}
