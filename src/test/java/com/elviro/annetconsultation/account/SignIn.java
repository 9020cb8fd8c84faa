package com.elviro.annetconsultation.account;

import android.Manifest;
import android.widget.EditText;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signs a doctor of stubs/server-data.json in through the app's own sign-in screen. */
public final class SignIn {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "Passw0rd!";
    public static final String USER_ID = "u1001";
    /** What the sign-in started: the main screen. */
    private static android.content.Intent main;

    private SignIn() {
    }

    public static void doctor() {
        as(PHONE, PASSWORD);
    }

    public static void as(String phone, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the avatar, certification pictures and logs are kept on external storage, mounted as on a phone
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        Waits.tap(login.findViewById(R.id.login_btn_login));
        assertTrue("signed in", Waits.until(login::isFinishing));
        assertTrue(UserSession.getUserId() != null);
        main = shadowOf(login).getNextStartedActivity();
        // sign-in goes on to the IM login, which announces itself with a toast: let it land first
        Waits.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("IM登录成功")));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The main screen the last sign-in opened, set up. */
    public static android.app.Activity main() {
        android.app.Activity activity = Robolectric.buildActivity(com.elviro.annetconsultation.activity.main.MainActivity.class, main).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    /** The screen the app started last, built from the app's intent (set up). */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> opened() {
        assertTrue("a screen opens", Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view id on the screen; the screen it opens. */
    public static <T extends android.app.Activity> T tap(android.app.Activity on, int id) {
        Waits.tap(on.findViewById(id));
        return SignIn.<T>opened().get();
    }

    /** The Mine tab of the main screen the sign-in opened: the screen its entry id opens. */
    public static <T extends android.app.Activity> T mine(int id) {
        return mine(main(), id);
    }

    /** The main screen's Mine tab: the screen its entry id opens. */
    public static <T extends android.app.Activity> T mine(android.app.Activity main, int id) {
        Waits.tapTab(main.findViewById(R.id.main_tablayout), 3);
        return tap(main, id);
    }

    /** Mine tab, 设置: the screen the settings' entry id opens. */
    public static <T extends android.app.Activity> T settings(int id) {
        return tap(mine(R.id.my_info_setting), id);
    }

    /** Waits until the app's toast shows text. */
    public static boolean toastIs(String text) {
        return Waits.until(() -> ShadowToast.showedToast(text));
    }

    public static boolean toastIs(int res) {
        return toastIs(StringUtils.getStringResource(res));
    }
}
