/* Stand-in for the host framework's marker: the interface a class is registered under in Darts. */
package com.yy.android.sniper.annotation.sneak;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DartsRegister {
    Class dependent();
}
