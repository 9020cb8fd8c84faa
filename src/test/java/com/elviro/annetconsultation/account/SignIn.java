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
        // sign-in goes on to the IM login, which announces itself with a toast: let it land first
        Waits.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("IM登录成功")));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Waits until the app's toast shows text. */
    public static boolean toastIs(String text) {
        return Waits.until(() -> ShadowToast.showedToast(text));
    }

    public static boolean toastIs(int res) {
        return toastIs(StringUtils.getStringResource(res));
    }

    /** Taps row i where the list lays it out, once scrolled to it as a user's swipe; the list takes the tap as its item's. */
    public static void tapRow(android.widget.ListView list, int i) {
        list.setSelection(i);
        assertTrue("row " + i, Waits.until(() -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition()));
        android.view.View row = list.getChildAt(i - list.getFirstVisiblePosition());
        Waits.tap(row);
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
    }
}
