// Stand-in for commons-lang3 StringUtils under its obfuscated name (f.b.a.a = org.apache.commons.lang3);
// hands on to the served org.apache.commons.lang3.StringUtils.
package f.b.a.a;

import org.apache.commons.lang3.StringUtils;

public class a_2 {
    /** join */
    public static String a(Object[] array, String separator) {
        return StringUtils.join(array, separator);
    }

    /** isEmpty */
    public static boolean b(CharSequence cs) {
        return StringUtils.isEmpty(cs);
    }

    /** isBlank */
    public static boolean c(CharSequence cs) {
        return StringUtils.isBlank(cs);
    }
}
