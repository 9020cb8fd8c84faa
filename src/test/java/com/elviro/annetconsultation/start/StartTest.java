package com.elviro.annetconsultation.start;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.WelcomeActivity;
import com.elviro.annetconsultation.activity.WelcomeGuideActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.register.RegisterActivity;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: CCPApplication, the launcher and the guide, as the host opens them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /** What nextScreen found started. */
    private static Intent started;

    private static String nextScreen(android.app.Activity activity) {
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = started = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The app boots, checks its version with the server's (no newer one), and the first start leads to the guide. */
    @Test
    public void firstStartShowsGuide() {
        assertSame(RuntimeEnvironment.getApplication(), CCPApplication.getInstance());
        Session.grantPermissions();
        assertTrue(StringUtils.shouldShowUpdate());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // the app's icon
        assertNotNull(((android.widget.ImageView) welcome.findViewById(R.id.iv_welcome_app_icon)).getDrawable());
        assertEquals(WelcomeGuideActivity.class.getName(), nextScreen(welcome));
        assertFalse("version answer kept: next check in two weeks", StringUtils.shouldShowUpdate());
    }

    /** Without the permissions the launcher asks for them; granted, it goes on. */
    @Test
    public void asksForPermissions() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        assertEquals("the permission screen", "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(welcome).getNextStartedActivity().getAction());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        Session.grantPermissions();
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(WelcomeGuideActivity.class.getName(), nextScreen(welcome));
    }

    /** The guide the first start opens; its buttons open the login and the register screens. */
    @Test
    public void guideLeadsToLoginAndRegister() {
        Session.grantPermissions();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeGuideActivity guide = com.elviro.annetconsultation.account.SignIn.<WelcomeGuideActivity>opened().get();
        Waits.tap(guide.findViewById(R.id.btn_guide_bottom_login));
        assertEquals(LoginActivity.class.getName(), nextScreen(guide));
        Waits.tap(guide.findViewById(R.id.btn_guide_bottom_new_user_register));
        assertEquals(RegisterActivity.class.getName(), nextScreen(guide));
    }

    /** After a sign-in the launcher signs in again with the saved phone and password. */
    @Test
    public void autoLoginWithSavedCredentials() {
        Session.grantPermissions();
        Session.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(welcome));
    }

    /** Saved credentials the server refuses lead to the login screen. */
    @Test
    public void autoLoginRefusedGoesToLogin() {
        Session.grantPermissions();
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("first_boot", false).putString("userName", Session.PHONE).putString("password", "BADHASH").commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(welcome));
    }

    /** A partner app's launch with doctor data registers the doctor, binds the partner's hospital and opens the main screen. */
    @Test
    public void partnerLaunchBindsHospital() {
        Session.grantPermissions();
        Intent intent = new Intent().putExtra("DoctorData", "{\"dataAccount\":\"wxsy0001\",\"doctorName\":\"王医生\",\"mobileNo\":\"13900000201\"}");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(welcome));
        assertEquals("123202004662860124", com.elviro.annetconsultation.patients.Clinic.bind(Robolectric.buildActivity(MainActivity.class, started).setup(), "伙伴联合医院").getOrgCode());
    }

    /** Doctor data without the doctor's account is refused with the app's message. */
    @Test
    public void partnerLaunchWithoutAccountRefused() {
        Session.grantPermissions();
        Intent intent = new Intent().putExtra("DoctorData", "{\"doctorName\":\"张伟\"}");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        assertTrue(Waits.until(() -> ShadowToast.showedToast("App跳转启动医生工号不能为空")));
        assertEquals(WelcomeGuideActivity.class.getName(), nextScreen(welcome));
    }
}
