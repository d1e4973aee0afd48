/*
 * Shared result-code field of the room reply entities; the subclasses' isSuccess methods treat 0
 * as success.
 */
package com.yy.core.room.protocol;

public class BaseEntity {
    public int result;
}
