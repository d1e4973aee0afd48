/* Stand-in for the host framework's Darts factory: the interface -> Darts map a generated factory holds. */
package com.yy.android.sniper.api.darts;

import java.util.Map;

public interface DartsFactory {

    Map<Class, Darts> getDartsMap();

    String getDartsFactoryName();
}
