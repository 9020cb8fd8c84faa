package com.elviro.annetconsultation.chat;

import android.Manifest;
import android.widget.EditText;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signs a doctor of stubs/server-data.json in through LoginActivity, and waits for the IM sign-in. */
public final class SignIn {

    public static final String ZHANG = "13800000001";
    public static final String LI = "13800000002";
    /** What the last sign-in started: the main screen. */
    private static android.content.Intent main;
    /** Every screen the last sign-in started, in order. */
    public static final java.util.List<android.content.Intent> opened = new java.util.ArrayList<>();

    private SignIn() {
    }

    /** The text of the last toast, once the main looper ran what was posted (ToastUtils posts). */
    public static String toast() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static String as(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the message alert sound: no media decoder here, any file plays as a plain one
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        // received images and voices are kept on external storage, mounted as on a phone
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String userId = "u10" + phone.substring(9);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_et_password)).setText("Passw0rd!");
        Waits.tap(activity.findViewById(R.id.login_btn_login));
        assertTrue("signed in as " + userId, Waits.until(() -> userId.equals(UserSession.getUserId())
                && userId.equals(TIMManager.getInstance().getLoginUser())));
        login.pause().stop().destroy();
        // the screens sign-in opened (the main screen, kept for main()) are not the ones a test then looks for
        opened.clear();
        for (android.content.Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(next);
            if (next.getComponent().getClassName().endsWith(".MainActivity")) main = next;
        }
        return userId;
    }

    /** The main screen the last sign-in opened, set up. */
    public static ActivityController<com.elviro.annetconsultation.activity.main.MainActivity> main() {
        return Robolectric.buildActivity(com.elviro.annetconsultation.activity.main.MainActivity.class, main).setup();
    }
}
