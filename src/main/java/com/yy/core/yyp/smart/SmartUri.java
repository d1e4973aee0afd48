package com.yy.core.yyp.smart;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The message ids of a service method: its request (max, req) and its reply (max, rsp).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SmartUri {
    /**
     * Used when a method gives no max.
     */
    int max() default 101;

    int req();

    /**
     * Registered for decoding. The reply is matched to its call by req + 1.
     */
    int rsp();
}
