/* Stand-in for the host framework's marker on the method that initialises Darts. */
package com.yy.android.sniper.annotation.sneak;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DartsInitialize {
}
