package com.elviro.annetconsultation.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.AnnetHelpActivity;
import com.elviro.annetconsultation.activity.FeedbackActivity;
import com.elviro.annetconsultation.activity.ServiceProvisionActivity;
import com.elviro.annetconsultation.activity.SettingSystemActivity;
import com.elviro.annetconsultation.activity.about.AboutActivity;
import com.elviro.annetconsultation.activity.accountmodifypassword.AccountModifyPasswordActivity;
import com.elviro.annetconsultation.activity.apn.ApnActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.elviro.annetconsultation.account.SignIn.toastIs;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, APN, help, about/version, feedback and the login password change. The app
 * starts with external storage mounted, as on a phone, so its log file is written from the start.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = SettingsTest.MountedApp.class)
public class SettingsTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** The app, started on a phone whose external storage is mounted. */
    public static class MountedApp extends com.elviro.annetconsultation.CCPApplication {
        @Override
        public void onCreate() {
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }

    @Before
    public void signIn() {
        SignIn.doctor();
    }

    /** The sound and vibration switches are kept in the chat options, and after the screen is reopened one tap turns each back on; logout drops the saved sign-in and opens the login. */
    @Test
    public void soundSwitchAndLogout() {
        Context app = RuntimeEnvironment.getApplication();
        android.app.Activity setting = SignIn.mine(R.id.my_info_setting);
        SettingSystemActivity settings = SignIn.tap(setting, R.id.rl_setting_system);
        Waits.tap(settings.findViewById(R.id.iv_system_setting_voice_option));
        Waits.tap(settings.findViewById(R.id.iv_system_setting_shock_option));
        assertFalse(app.getSharedPreferences("chatMsgOption", Context.MODE_PRIVATE).getBoolean("sound", true));
        assertFalse(app.getSharedPreferences("chatMsgOption", Context.MODE_PRIVATE).getBoolean("shake", true));

        settings.finish();
        settings = SignIn.tap(setting, R.id.rl_setting_system);
        Waits.tap(settings.findViewById(R.id.iv_system_setting_voice_option));
        Waits.tap(settings.findViewById(R.id.iv_system_setting_shock_option));
        assertTrue(app.getSharedPreferences("chatMsgOption", Context.MODE_PRIVATE).getBoolean("sound", false));
        assertTrue(app.getSharedPreferences("chatMsgOption", Context.MODE_PRIVATE).getBoolean("shake", false));

        Waits.tap(settings.findViewById(R.id.btn_account_logout));
        assertFalse(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("login_state", true));
        assertEquals("", app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("password", "x"));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Mine tab, settings, system settings, 上传日志: the log file the app writes reaches the file store. */
    @Test
    public void uploadLogsSendsWhatTheAppWrote() throws Exception {
        Waits.tap(SignIn.settings(R.id.rl_setting_system).findViewById(R.id.ll_system_setting_updata_log));

        String day = com.elviro.annetconsultation.util.DateUtils.formatDateOnly(System.currentTimeMillis());
        java.io.File log = new java.io.File(com.elviro.annetconsultation.util.StoragePaths.logDir, day + ".txt");
        String key = "/u1001/" + java.net.URLEncoder.encode(day + "（" + android.os.Build.MODEL + "）.txt", "UTF-8");
        byte[][] stored = {null};
        assertTrue(Waits.until(() -> {
            try {
                stored[0] = Server.get(key);
                return true;
            } catch (IllegalStateException notYet) {
                return false;
            }
        }));
        byte[] written = java.nio.file.Files.readAllBytes(log.toPath());
        assertTrue(stored[0].length > 0);
        assertEquals(new String(written, 0, 40, "UTF-8"), new String(stored[0], 0, 40, "UTF-8"));
    }

    /** The APN screen opens the system's APN settings; with no matching APN, editing says so. */
    @Test
    public void apnSettings() {
        // nothing in the app opens the APN screen
        ApnActivity apn = Robolectric.buildActivity(ApnActivity.class).setup().get();
        Waits.tap(apn.findViewById(R.id.btn_apn_settings));
        assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(apn).getNextStartedActivity().getAction());
        Waits.tap(apn.findViewById(R.id.btn_apn_edit));
        assertTrue(toastIs("再次点击APN内容即可编辑！"));
    }

    /** The help list shows the server's user guides; a guide opens in the web view with its address. */
    @Test
    public void helpGuides() {
        AnnetHelpActivity help = SignIn.settings(R.id.rl_setting_help);
        ListView list = help.findViewById(R.id.lv_annet_help_list);
        assertTrue(Waits.until(() -> list.getCount() == 5));
        Clinic.tapRow(list, 0);
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals("如何关联医院", page.getStringExtra("TITLE"));
        assertEquals("http://pages.hospital-a.example/guide/user.html", page.getStringExtra("URL"));
        Waits.tap(help.findViewById(R.id.ll_annet_help_anan));
        assertEquals("200061", shadowOf(help).getNextStartedActivity().getStringExtra("sessionId"));
    }

    /** The settings' DICOM guide opens in the web view, whose page takes the room below the title bar. */
    @Test
    public void dicomGuideFromSettings() {
        android.app.Activity account = SignIn.mine(R.id.my_info_setting);
        Waits.tap(account.findViewById(R.id.rl_dicom_help));
        assertTrue(Waits.until(() -> shadowOf(account).peekNextStartedActivity() != null));
        Intent guide = shadowOf(account).getNextStartedActivity();
        assertEquals("http://pages.hospital-a.example/guide/dicom.html", guide.getStringExtra("URL"));
        android.app.Activity page = Robolectric.buildActivity(com.elviro.annetconsultation.activity.WebViewActivity.class, guide).setup().get();
        Waits.tap(page.findViewById(R.id.rl_webView));
        assertFalse(page.isFinishing());
    }

    /** About checks the version with the server (no newer one) and opens the terms of service. */
    @Test
    public void aboutVersionAndTerms() {
        AboutActivity about = SignIn.settings(R.id.rl_setting_about);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Waits.tap(about.findViewById(R.id.ll_setting_about_check_update));
        assertTrue(Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前已经是最新版本", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        Waits.tap(about.findViewById(R.id.ll_setting_about_service_provision));
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(ServiceProvisionActivity.class.getName(), terms.getComponent().getClassName());
        Robolectric.buildActivity(ServiceProvisionActivity.class, terms).setup();
    }

    /** About opens the feedback screen (the first commit leaves it a bare layout). */
    @Test
    public void feedbackOpens() {
        AboutActivity about = SignIn.settings(R.id.rl_setting_about);
        Waits.tap(about.findViewById(R.id.ll_setting_about_feedback));
        Intent feedback = shadowOf(about).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get().isFinishing());
    }

    static AccountModifyPasswordActivity changePassword(String oldPassword, String newPassword) {
        AccountModifyPasswordActivity modify = SignIn.tap(SignIn.settings(R.id.rl_setting_account_security), R.id.ll_account_security_modify_password);
        ((EditText) modify.findViewById(R.id.et_account_old_password)).setText(oldPassword);
        ((EditText) modify.findViewById(R.id.et_account_new_password)).setText(newPassword);
        ((EditText) modify.findViewById(R.id.et_account_confirm_password)).setText(newPassword);
        Waits.tap(modify.findViewById(R.id.btn_account_modify_password));
        return modify;
    }

    /** Password change from account security: a wrong old password is refused; the new one then signs in. */
    @Test
    public void changeLoginPassword() {
        changePassword("Wrong123!", "Newpass9!");
        assertTrue(toastIs("wrong password"));
        AccountModifyPasswordActivity modify = changePassword(SignIn.PASSWORD, "Newpass9!");
        assertTrue(toastIs(StringUtils.getStringResource(R.string.modify_password_success)));
        assertTrue(modify.isFinishing());
        SignIn.as(SignIn.PHONE, "Newpass9!");
        changePassword("Newpass9!", SignIn.PASSWORD);
        assertTrue(toastIs(StringUtils.getStringResource(R.string.modify_password_success)));
    }
}
