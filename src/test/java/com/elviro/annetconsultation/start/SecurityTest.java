package com.elviro.annetconsultation.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.GestureLockActivity;
import com.elviro.annetconsultation.activity.OffLineActivity;
import com.elviro.annetconsultation.activity.creategesturepassword.CreateGesturePasswordActivity;
import com.elviro.annetconsultation.activity.gesturelocksetting.GestureLockSettingActivity;
import com.elviro.annetconsultation.activity.gesturepassword.GesturePasswordActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.ui.GestureLockManager;
import com.elviro.annetconsultation.view.gesturepassword.GestureLockViewGroup;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gesture lock and forced offline, signed in as a doctor. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest extends AppTest {

    private GestureLockManager lock;

    @Before
    public void signIn() {
        Session.grantPermissions();
        Session.signIn();
        // the sign-in goes on to the IM login, whose toast (通讯模块连接成功) takes over the app's one toast,
        // and with it the text of those shown before: it is let finish before the screens' toasts are read
        assertTrue(Waits.until(() -> "u1001".equals(com.tencent.TIMManager.getInstance().getLoginUser())));
        lock = GestureLockManager.getInstance(RuntimeEnvironment.getApplication());
        lock.clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Draws a gesture over the lock's cells, as a finger does on the screen. */
    static void draw(Activity activity, int viewId, int... cells) {
        GestureLockViewGroup group = activity.findViewById(viewId);
        View screen = activity.getWindow().getDecorView();
        int[] at = new int[2];
        group.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        for (int cell : cells) {
            View c = group.findViewById(cell);
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    at[0] + (c.getLeft() + c.getRight()) / 2f, at[1] + (c.getTop() + c.getBottom()) / 2f, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
    }

    /** The screens a test opened, as the host keeps them: leaving the app stops them all. */
    private final java.util.List<ActivityController<?>> shown = new java.util.ArrayList<>();

    /** The screen the app started last, set up and kept among the screens shown. */
    private <T extends Activity> T open() {
        ActivityController<T> screen = com.elviro.annetconsultation.account.SignIn.opened();
        shown.add(screen);
        return screen.get();
    }

    private <T extends Activity> T tap(Activity on, int id) {
        Waits.tap(on.findViewById(id));
        return open();
    }

    /** Mine tab, 设置, 系统设置, 手势密码 on the main screen the sign-in opened: the lock settings. */
    private ActivityController<GestureLockSettingActivity> lockSettings() {
        shown.add(Session.loginScreen);
        ActivityController<MainActivity> main = Session.main();
        shown.add(main);
        Waits.tapTab(main.get().findViewById(R.id.main_tablayout), 3);
        tap(tap(tap(main.get(), R.id.my_info_setting), R.id.rl_setting_system), R.id.ll_system_setting_gesture_lock);
        return (ActivityController<GestureLockSettingActivity>) shown.get(shown.size() - 1);
    }

    /** The lock settings once 0-1-2-5 is drawn twice on the create screen their switch opens. */
    private ActivityController<GestureLockSettingActivity> gestureSet() {
        ActivityController<GestureLockSettingActivity> settings = lockSettings();
        CreateGesturePasswordActivity create = tap(settings.get(), R.id.ll_gesture_lock_use);
        draw(create, R.id.glvg_password, 0, 1, 2, 5);
        draw(create, R.id.glvg_password, 0, 1, 2, 5);
        assertTrue(Waits.until(create::isFinishing));
        settings.pause().resume();
        return settings;
    }

    /**
     * The user leaves the app (every screen stops) for four minutes, stood in for by moving the saved
     * leave time back, and comes back to the main screen: the unlock screen it opens.
     */
    private GesturePasswordActivity away() {
        for (ActivityController<?> screen : shown) screen.pause().stop();
        RuntimeEnvironment.getApplication().getSharedPreferences("gestureLock", Context.MODE_PRIVATE).edit()
                .putLong("GestureLockLeaveTime", System.currentTimeMillis() - 4 * 60 * 1000).commit();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        shown.get(1).restart().start().resume();
        return open();
    }

    private static String nextScreen() {
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A gesture drawn twice is saved with the server and turns the lock on; under four points is refused. */
    @Test
    public void createGesture() {
        CreateGesturePasswordActivity create = tap(lockSettings().get(), R.id.ll_gesture_lock_use);
        assertEquals("请绘制手势密码", ((android.widget.TextView) create.findViewById(R.id.tv_tip)).getText().toString());
        draw(create, R.id.glvg_password, 0, 1, 2);
        assertTrue(Waits.until(() -> ShadowToast.showedToast("手势密码最少要有4位")));
        draw(create, R.id.glvg_password, 0, 1, 2, 5);
        draw(create, R.id.glvg_password, 0, 1, 2, 5);
        assertTrue(Waits.until(create::isFinishing));
        assertTrue(Waits.until(() -> ShadowToast.showedToast("设置手势密码成功")));
        assertTrue(lock.isGestureLockOn());
        assertEquals("0125", lock.getPassword());
    }

    /** A second draw that differs starts over. */
    @Test
    public void createGestureMismatchStartsOver() {
        CreateGesturePasswordActivity create = tap(lockSettings().get(), R.id.ll_gesture_lock_use);
        draw(create, R.id.glvg_password, 0, 1, 2, 5);
        draw(create, R.id.glvg_password, 0, 3, 6, 7);
        assertEquals(create.getString(R.string.create_password_error),
                ((android.widget.TextView) create.findViewById(R.id.tv_tip)).getText().toString());
        assertFalse(create.isFinishing());
        assertFalse(lock.isGestureLockOn());
        Waits.tap(create.findViewById(R.id.btn_back));
        assertTrue(create.isFinishing());
    }

    /** Without a gesture the settings switch opens the create screen; it turns a set lock off and on again. */
    @Test
    public void lockSettingSwitch() {
        GestureLockSettingActivity settings = gestureSet().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_gesture_lock_reset).getVisibility());
        Waits.tap(settings.findViewById(R.id.ll_gesture_lock_use));
        assertFalse(lock.isGestureLockOn());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.ll_gesture_lock_reset).getVisibility());
        Waits.tap(settings.findViewById(R.id.ll_gesture_lock_use));
        assertTrue(lock.isGestureLockOn());
        Waits.tap(settings.findViewById(R.id.ll_gesture_lock_reset));
        Intent reset = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GesturePasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("GestureLockSettingActivity", reset.getStringExtra("activity"));
    }

    /** A gesture changed from the settings (the old one first, the new one twice) unlocks; the old one no longer does. */
    @Test
    public void changeGesture() {
        GesturePasswordActivity check = tap(gestureSet().get(), R.id.ll_gesture_lock_reset);
        draw(check, R.id.glvg_password, 0, 1, 2, 5);
        assertTrue(check.isFinishing());
        CreateGesturePasswordActivity change = open();
        draw(change, R.id.glvg_password, 0, 3, 6, 7);
        draw(change, R.id.glvg_password, 0, 3, 6, 7);
        assertTrue(Waits.until(change::isFinishing));
        assertTrue(lock.isGestureLockOn());

        GesturePasswordActivity unlock = away();
        draw(unlock, R.id.glvg_password, 0, 1, 2, 5);
        assertFalse(unlock.isFinishing());
        draw(unlock, R.id.glvg_password, 0, 3, 6, 7);
        assertTrue(unlock.isFinishing());
    }

    /** Back after the timeout, the main screen asks for the gesture; the right one unlocks. */
    @Test
    public void unlockAfterTimeout() {
        gestureSet();
        GesturePasswordActivity unlock = away();
        assertEquals("请绘制手势密码", ((android.widget.TextView) unlock.findViewById(R.id.tv_tip)).getText().toString());
        draw(unlock, R.id.glvg_password, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
    }

    /** Five wrong gestures sign the user out to the login screen. */
    @Test
    public void fiveWrongGesturesSignOut() {
        gestureSet();
        GesturePasswordActivity unlock = away();
        for (int i = 1; i < 5; i++) {
            draw(unlock, R.id.glvg_password, 8, 7, 6, 3);
            assertFalse(unlock.isFinishing());
        }
        assertEquals(String.format(unlock.getString(R.string.gesture_password_error), 1),
                ((android.widget.TextView) unlock.findViewById(R.id.tv_tip)).getText().toString());
        draw(unlock, R.id.glvg_password, 8, 7, 6, 3);
        assertTrue(Waits.until(() -> ShadowToast.showedToast("你已经错误5次，请重新登录！")));
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getBoolean("login_state", true));
    }

    /** The demo lock accepts only 1-2-3-4-5 (nothing in the app opens it); a wrong gesture's line shows red. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void demoGestureLock() {
        GestureLockActivity demo = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        draw(demo, R.id.id_gestureLockViewGroup, 1, 2, 3, 4, 5);
        assertTrue(Waits.until(() -> ShadowToast.showedToast("true")));
        draw(demo, R.id.id_gestureLockViewGroup, 1, 2, 3, 4);
        View screen = demo.getWindow().getDecorView(), one = demo.findViewById(1), two = demo.findViewById(2);
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        int[] at = new int[2];
        one.getLocationInWindow(at);
        assertEquals("the line between cells 1 and 2", 0xFFFA4F35,
                shown.getPixel(at[0] + one.getWidth() + (two.getLeft() - one.getRight()) / 2, at[1] + one.getHeight() / 2));
        assertTrue(Waits.until(() -> ShadowToast.showedToast("false")));
    }

    /** Once a hospital without watermarking is bound, the screens forbid screenshots. */
    @Test
    public void screensForbidScreenshotsWithHospitalBound() {
        // a fresh sign-in has none: the app stores a hospital once the doctor picks one
        Activity before = Session.mine(R.id.my_info_setting);
        assertEquals(0, before.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE);
        com.elviro.annetconsultation.patients.Clinic.bind(Session.main(), "第一人民医院");
        Activity after = Session.mine(R.id.my_info_setting);
        assertTrue((after.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    /**
     * The same doctor signs in on another phone: the offline screen opens by itself; signing in
     * again there clears the saved password and the bound hospital, then the login screen.
     */
    @Test
    public void signedInElsewhereGoesOffline() throws Exception {
        com.elviro.annetconsultation.patients.Clinic.bind(Session.main(), "第一人民医院");
        assertTrue(Waits.until(() -> "u1001".equals(com.tencent.TIMManager.getInstance().getLoginUser())));
        Session.signInElsewhere("u1001");
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent kicked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OffLineActivity.class.getName(), kicked == null ? null : kicked.getComponent().getClassName());
        OffLineActivity offline = Robolectric.buildActivity(OffLineActivity.class, kicked).setup().get();
        Waits.tap(offline.findViewById(R.id.relogin_bt));
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(offline.isFinishing());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("password", "x"));
        assertNull(com.elviro.annetconsultation.database.DbManager.getInstance().getFileStore().getHospital());
    }
}
