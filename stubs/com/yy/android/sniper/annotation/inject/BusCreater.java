/* Stand-in for the host framework's marker on the field its event binder fills with a child bus. */
package com.yy.android.sniper.annotation.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface BusCreater {
}
