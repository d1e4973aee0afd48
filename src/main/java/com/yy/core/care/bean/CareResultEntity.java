/*
 * The answer to addCare: a result code and a timestamp.
 */
package com.yy.core.care.bean;

public class CareResultEntity {
    public int result;
    public long timestamp;
}
