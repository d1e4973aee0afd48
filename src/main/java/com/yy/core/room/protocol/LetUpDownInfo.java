/*
 * Payload when one user is moved by another: who was moved, their type and the operation codes.
 */
package com.yy.core.room.protocol;

public class LetUpDownInfo extends BaseEntity {
    public long beOperatedUid;
    public int beOperatedType;
    public int opeType;
    public int operationType;
}
