// Stand-in for MPAndroidChart 2.x Utils: formatNumber, a number with a fixed count of decimals,
// optionally with thousands separators.
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        BigDecimal value = new BigDecimal(Float.toString(number)).setScale(digitCount, RoundingMode.HALF_UP);
        return separateThousands ? String.format("%,." + digitCount + "f", value) : value.toPlainString();
    }
}
