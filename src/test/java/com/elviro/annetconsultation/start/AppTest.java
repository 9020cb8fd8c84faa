package com.elviro.annetconsultation.start;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.ui.GestureLockManager;
import com.elviro.annetconsultation.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric gives each test a new application, while static state would carry the previous
 * test's: the app's toast cache (ToastUtils.currentToast) and the IM session in the in-process IM
 * stand-in (a second sign-in of the same doctor would force the earlier session offline), and the
 * gesture lock's store (GestureLockManager keeps the first application's preferences). They are
 * dropped before each test, as a new process starts without them. External storage is mounted, as
 * a phone has it (Robolectric's default is "removed"). After each test the app's requests are let finish.
 */
public abstract class AppTest {

    @Before
    public void freshProcessState() {
        ReflectionHelpers.setStaticField(ToastUtils.class, "currentToast", null);
        com.tencent.TIMLocalStore.getInstance().reset();
        ReflectionHelpers.setStaticField(GestureLockManager.class, "prefs", null);
        ReflectionHelpers.setStaticField(GestureLockManager.class, "editor", null);
        ReflectionHelpers.setStaticField(GestureLockManager.class, "instance", ReflectionHelpers.callConstructor(GestureLockManager.class));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }
}
