package com.elviro.annetconsultation.start;

import android.Manifest;
import android.widget.EditText;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.yblxt.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signs a doctor of stubs/server-data.json in as the app does: the login screen, typed phone and
 * password, the login button; the main screen it starts (a hospital is bound there: Clinic.bind).
 */
final class Session {

    static final String PHONE = "13800000001";
    static final String PASSWORD = "Passw0rd!";
    /** The login screen shown last, and what its sign-in started: the main screen. */
    static org.robolectric.android.controller.ActivityController<LoginActivity> loginScreen;
    private static android.content.Intent main;

    private Session() {
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
    }

    /** Types phone and password into the login screen and taps login; waits for the outcome. */
    static LoginActivity login(String phone, String password) {
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        ShadowDialog.reset();
        Waits.tap(login.findViewById(R.id.login_btn_login));
        // the progress dialog shows while the server is asked, and closes on either answer
        Waits.until(() -> login.isFinishing() || ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    static void signIn() {
        UserSession.clearAll();
        LoginActivity login = login(PHONE, PASSWORD);
        assertTrue("signed in", login.isFinishing());
        main = shadowOf(login).getNextStartedActivity();
    }

    /** The main screen the sign-in opened, set up. */
    static org.robolectric.android.controller.ActivityController<com.elviro.annetconsultation.activity.main.MainActivity> main() {
        return Robolectric.buildActivity(com.elviro.annetconsultation.activity.main.MainActivity.class, main).setup();
    }

    /** The Mine tab of the main screen the sign-in opened: the screen its entry id opens. */
    static <T extends android.app.Activity> T mine(int id) {
        return com.elviro.annetconsultation.account.SignIn.mine(main().get(), id);
    }

    /** The SMS the stand-in sends: asks it for a code for the phone, as the code screens do. */
    static String smsCode(String phone) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://"
                + System.getProperty("annet.server") + "/v3/users/getPhoneCode/" + phone).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        String body = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        return new org.json.JSONObject(body).getJSONObject("data").getString("securityCode");
    }

    /** The doctor signs in on another phone: that phone's IM stand-in signs the user in at the relay, as TIMRelay does. */
    static void signInElsewhere(String userId) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://" + System.getProperty("annet.server")
                + "/im/login?user=" + userId + "&instance=another-phone").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        c.getInputStream().readAllBytes();
    }
}
