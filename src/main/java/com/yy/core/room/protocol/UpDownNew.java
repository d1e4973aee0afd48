/*
 * Payload of onUpDownNew: a result code and a message.
 */
package com.yy.core.room.protocol;

public class UpDownNew extends BaseEntity {
    public String msg;
}
