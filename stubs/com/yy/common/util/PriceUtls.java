/* Stand-in for the host's price formatter: at most two decimals, no trailing zeros (25.0 -> "25"). */
package com.yy.common.util;

import java.math.BigDecimal;

public final class PriceUtls {
    private PriceUtls() {
    }

    public static String formatPrice(float price) {
        return new BigDecimal(Float.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
