package com.yy.core.yyp.smart;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON key a service method's argument is sent under. A method with one unnamed String
 * argument sends that string as the whole JSON body.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface SmartParam {
    /**
     * The JSON key. A parameter may go without it only as the sole String argument.
     */
    String value();
}
