package com.garsadex.ssl.common;

import java.lang.reflect.Method;

public class EnumHelperUtil {

    /**
     * The constant of enumClass whose method codeMethod returns code, or null when none does.
     */
    public static <E extends Enum<E>> E getByIntegerCode(Class<E> enumClass, String codeMethod, int code) {
        try {
            Method method = enumClass.getMethod(codeMethod);
            for (E e : enumClass.getEnumConstants()) {
                if (((Integer) method.invoke(e)) == code) {
                    return e;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
