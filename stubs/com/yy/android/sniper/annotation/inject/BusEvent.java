/* Stand-in for the host framework's marker on a bus handler: bus 0 default, 1 plugin (busName), 2 the class's own. */
package com.yy.android.sniper.annotation.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface BusEvent {
    boolean mainThread() default true;

    int busType() default 0;

    String busName() default "";
}
