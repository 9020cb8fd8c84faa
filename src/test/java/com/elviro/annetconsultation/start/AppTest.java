package com.elviro.annetconsultation.start;

import com.elviro.annetconsultation.util.ToastUtils;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric gives each test a new application, while the app's static toast cache
 * (ToastUtils.currentToast) would keep the previous test's Toast: dropped before each test, as a
 * new process would start without it.
 */
public abstract class AppTest {

    @Before
    public void freshProcessState() {
        ReflectionHelpers.setStaticField(ToastUtils.class, "currentToast", null);
    }
}
