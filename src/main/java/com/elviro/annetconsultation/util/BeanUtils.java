/*
 * Copies bean-style properties between two objects by reflection, pairing each public getter of
 * the source (second argument) with each public setter of the target whose name has the same
 * suffix after get or set.
 */
package com.elviro.annetconsultation.util;

import java.lang.reflect.Method;

public class BeanUtils {
    // Copies every non-null, non-empty getter value of object2 into the matching setter of object1
    public static void copyProperties(Object object1, Object object2) {
        if (object1 == null) {
            return;
        }
        if (object2 == null) {
            return;
        }

        Class<?> class1 = object1.getClass();
        Class<?> class2 = object2.getClass();

        Method[] method2 = class2.getMethods();
        Method[] method1 = class1.getMethods();

        // Every public get method is paired with every public set method, so each getter costs a
        // scan of all setters; getClass takes part too and copies only if the target has a
        // setClass.
        for (Method m2 : method2) {
            String m2Name = m2.getName();

            if (m2Name.startsWith("get")) {
                String f =
                        m2Name.substring(3);

                for (Method m1 : method1) {
                    String m1Name = m1.getName();
                    if (m1Name.startsWith("set")) {
                        String f1 = m1Name.substring(3);
                        // Only names are compared, not types: e.g. getAge returning a String and
                        // setAge taking an int makes invoke throw, which is printed and skipped so
                        // other properties still copy. Overloaded setters of one name are each
                        // tried.
                        if (f.equals(f1)) {
                            try {
                                m2.setAccessible(true);
                                Object o = m2.invoke(object2);
                                // The "" check compares contents, so any empty string is skipped,
                                // however it was built.
                                if (o != null && !"".equals(o)) {
                                    m1.invoke(object1, o);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
