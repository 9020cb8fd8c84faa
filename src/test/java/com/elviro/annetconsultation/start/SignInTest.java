package com.elviro.annetconsultation.start;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.SignIn;
import com.elviro.annetconsultation.activity.forgetpassword.ForgetPasswordActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.register.RegisterActivity;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.wxapi.WXEntryActivity;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, register and forgotten password through their screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    @Before
    public void clear() {
        Session.grantPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String nextScreen() {
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The login screen's entry id: the screen it opens. */
    private static <T extends Activity> T fromLogin(int id) {
        return SignIn.tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), id);
    }

    private static boolean toast(String text) {
        return Waits.until(() -> ShadowToast.showedToast(text));
    }

    /** Phone and password sign in, then the main screen; the user is the session's. */
    @Test
    public void signInByPhone() {
        UserSession.clearAll();
        LoginActivity login = Session.login(Session.PHONE, Session.PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals("u1001", UserSession.getUserId());
        assertEquals("张伟", UserSession.getUserName());
    }

    /** The server's refusals show the app's own messages (wrong password, unknown phone); a short phone number is refused first. */
    @Test
    public void refusalsShowTheAppsMessages() {
        LoginActivity login = Session.login(Session.PHONE, "wrong-pass1");
        assertFalse(login.isFinishing());
        assertTrue(toast(login.getString(R.string.password_error)));

        LoginActivity unknown = Session.login("13999999999", Session.PASSWORD);
        assertFalse(unknown.isFinishing());
        assertTrue(toast(unknown.getString(R.string.account_not_exist_to_register)));

        LoginActivity again = Session.login("1380000", Session.PASSWORD);
        assertFalse(again.isFinishing());
        assertTrue(toast(again.getString(R.string.please_input_phone_num)));
    }

    /** The login screen's WeChat entry asks WeChat, which refuses: its answer screen shows the app's message and leads back to login. */
    @Test
    public void weChatEntryRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Waits.tap(login.findViewById(R.id.login_tv_wechat));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(toast(entry.getString(R.string.wechat_login_refused)));
        assertTrue(entry.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    /** The login screen's WeChat entry; WeChat grants, and its code, confirmed, signs the doctor of that account in. */
    @Test
    public void signInByWeChat() {
        UserSession.clearAll();
        Waits.tap(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_tv_wechat));
        // WeChat, the host, opens the entry screen with its answer: the user agreed, with the account's code
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("_wxapi_baseresp_errcode", 0).putExtra("_wxapi_sendauth_resp_token", "wx-openid-1002");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        org.robolectric.android.controller.ActivityController<LoginActivity> login = SignIn.opened();
        Intent confirm = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        assertEquals(com.elviro.annetconsultation.activity.confirmwechatlogin.ConfirmWeChatLoginActivity.class.getName(),
                confirm.getComponent().getClassName());
        com.elviro.annetconsultation.activity.confirmwechatlogin.ConfirmWeChatLoginActivity confirmScreen = Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.confirmwechatlogin.ConfirmWeChatLoginActivity.class, confirm).setup().get();
        Waits.tap(confirmScreen.findViewById(R.id.btn_wechat_go_on));
        assertTrue(confirmScreen.isFinishing());
        shadowOf(login.get()).receiveResult(confirm, shadowOf(confirmScreen).getResultCode(), null);
        assertTrue(Waits.until(login.get()::isFinishing));
        assertEquals("u1002", UserSession.getUserId());
    }

    /** Register with phone, SMS code and password; the new doctor can then sign in. */
    @Test
    public void registerByPhone() throws Exception {
        String phone = "13900000101";
        RegisterActivity register = fromLogin(R.id.login_tv_register);
        type(register, R.id.et_register_phone, phone);
        Waits.tap(register.findViewById(R.id.tv_register_identifying));
        assertTrue(toast(register.getString(R.string.success_send_identify)));
        type(register, R.id.et_register_identify_code, Session.smsCode(phone));
        type(register, R.id.et_register_password, "Newdoc2026!");
        type(register, R.id.et_register_confirm_password, "Newdoc2026!");
        Waits.tap(register.findViewById(R.id.btn_register_instant_register));
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(Session.login(phone, "Newdoc2026!").isFinishing());
    }

    /** Register's checks: passwords that differ, and a wrong SMS code the server refuses. Each field names what it takes; the passwords are hidden. */
    @Test
    public void registerRefusals() {
        RegisterActivity register = fromLogin(R.id.login_tv_register);
        namedWithPasswordsHidden(register, R.id.et_register_phone, R.id.et_register_identify_code, R.id.et_register_password, R.id.et_register_confirm_password);
        type(register, R.id.et_register_phone, "13900000102");
        type(register, R.id.et_register_identify_code, "000000");
        type(register, R.id.et_register_password, "Newdoc2026!");
        type(register, R.id.et_register_confirm_password, "Newdoc2026?");
        Waits.tap(register.findViewById(R.id.btn_register_instant_register));
        assertTrue(toast(register.getString(R.string.two_password_no_uniformity)));

        type(register, R.id.et_register_confirm_password, "Newdoc2026!");
        Waits.tap(register.findViewById(R.id.btn_register_instant_register));
        assertTrue(Waits.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("verifycode")));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A phone, code, password, password-again form (sign-up, reset): each field names what it takes; only the two passwords are hidden. */
    private static void namedWithPasswordsHidden(android.app.Activity form, int... fields) {
        int[] hints = {R.string.login_phone_hint, R.string.identify_code_hint, R.string.login_password_hint, R.string.password_again_hint};
        for (int i = 0; i < fields.length; i++) {
            EditText field = form.findViewById(fields[i]);
            assertEquals(form.getString(hints[i]), String.valueOf(field.getHint()));
            assertEquals(i >= 2, field.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    /** A new password set with the SMS code; the screen then signs in and opens the main screen, and the next start signs in again. */
    @Test
    public void forgottenPassword() throws Exception {
        String phone = "13800000002";
        ForgetPasswordActivity forget = fromLogin(R.id.login_tv_forget_password);
        type(forget, R.id.et_forget_password_phone, phone);
        Waits.tap(forget.findViewById(R.id.btn_forget_password_identifying));
        assertTrue(toast(forget.getString(R.string.success_send_identify)));
        type(forget, R.id.et_forget_password_identify_code, Session.smsCode(phone));
        // the same password again, so that other tests' sign-ins as this doctor still hold
        type(forget, R.id.et_forget_password_new_password, Session.PASSWORD);
        type(forget, R.id.et_forget_password_confirm_password, Session.PASSWORD);
        Waits.tap(forget.findViewById(R.id.btn_forget_password_instant_modify));
        assertTrue(Waits.until(forget::isFinishing));
        java.util.Set<String> opened = new java.util.HashSet<>(java.util.Arrays.asList(nextScreen(), nextScreen()));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(MainActivity.class.getName(),
                com.elviro.annetconsultation.activity.settinggesturepassword.SettingGesturePasswordActivity.class.getName())), opened);
        assertEquals("u1002", UserSession.getUserId());
        Robolectric.buildActivity(com.elviro.annetconsultation.activity.WelcomeActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    /** The forgotten-password form's own checks: its fields named and the passwords hidden; no code, then passwords that differ. */
    @Test
    public void forgottenPasswordChecks() {
        ForgetPasswordActivity forget = fromLogin(R.id.login_tv_forget_password);
        namedWithPasswordsHidden(forget, R.id.et_forget_password_phone, R.id.et_forget_password_identify_code, R.id.et_forget_password_new_password, R.id.et_forget_password_confirm_password);
        type(forget, R.id.et_forget_password_phone, "13800000002");
        Waits.tap(forget.findViewById(R.id.btn_forget_password_instant_modify));
        assertTrue(toast(forget.getString(R.string.identifying_code_not_empty)));
        type(forget, R.id.et_forget_password_identify_code, "123456");
        type(forget, R.id.et_forget_password_new_password, "Passw0rd!");
        type(forget, R.id.et_forget_password_confirm_password, "Passw0rd?");
        Waits.tap(forget.findViewById(R.id.btn_forget_password_instant_modify));
        assertTrue(toast(forget.getString(R.string.twice_password_not_same)));
    }
}
