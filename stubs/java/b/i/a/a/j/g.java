// Stand-in for MPAndroidChart 2.x Utils under its obfuscated name (j.g): a(float, digits, separateThousands)
// = formatNumber.
package b.i.a.a.j;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class g {
    public static String a(float number, int digitCount, boolean separateThousands) {
        BigDecimal value = new BigDecimal(Float.toString(number)).setScale(digitCount, RoundingMode.HALF_UP);
        return separateThousands ? String.format("%,." + digitCount + "f", value) : value.toPlainString();
    }
}
