package com.elviro.annetconsultation.start;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.session.UserSession;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.IConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in with a VPN hospital bound goes through VpnManager and the SDK to the
 * gateway stand-in (ServerUrls.vpnUrl, one port above the server). CCPApplication.initVpn, whose
 * listener ends the process on any status change, has no caller in the app, so it is not
 * registered on this path. The system asks for the VPN permission (VpnService.prepare answers its
 * consent screen); the login screen hands the answer on to VpnManager.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnTest extends AppTest {

    private final List<Object> trays = new ArrayList<>();
    private final List<IConstants.VPNStatus> statuses = new ArrayList<>();

    @Subscribe
    public void onVpn(ObjectTray tray) {
        trays.add(tray.getValue());
    }

    @Before
    public void bindVpnHospital() throws Exception {
        UserSession.clearAll();
        LoginActivity login = Session.login("13800000003", Session.PASSWORD);
        assertTrue("signed in", !UserSession.getUserId().isEmpty());
        // the doctor allowed the app's VPN on this phone before: picking the hospital connects it
        ShadowVpnService.setPrepareResult(null);
        assertTrue("the bound hospital is reached over VPN", com.elviro.annetconsultation.patients.Clinic.bind(org.robolectric.Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.main.MainActivity.class, shadowOf(login).getNextStartedActivity()).setup(), "城东医院").getOrganizationConfig().getIsVpn());
        // the sign-in below starts with the VPN offline, as after the app was closed
        VpnManager.getInstance().logout();
        EventBus.getDefault().register(this);
        GarsadexAuthManager.getInstance().addStatusChangedListener((status, reason) -> statuses.add(status));
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        VpnManager.getInstance().logout();
        ShadowVpnService.setPrepareResult(null);
    }

    /** Sign-in connects the hospital's VPN once the VPN permission is granted, its patients listed through it; logout goes offline. */
    @Test
    public void signInConnectsVpnAndLogoutGoesOffline() {
        ShadowVpnService.setPrepareResult(new android.content.Intent("android.net.vpn.CONSENT"));
        LoginActivity login = Session.login("13800000003", Session.PASSWORD);
        org.robolectric.shadows.ShadowActivity.IntentForResult[] asked = {null};
        assertTrue(Waits.until(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(login).getNextStartedActivityForResult();
            if (r != null && "android.net.vpn.CONSENT".equals(r.intent.getAction())) asked[0] = r;
            return asked[0] != null;
        }));
        assertFalse("the login screen waits for the answer", login.isFinishing());
        shadowOf(login).receiveResult(asked[0].intent, android.app.Activity.RESULT_OK, null);
        assertTrue(Waits.until(() -> !trays.isEmpty()));
        assertTrue(login.isFinishing());
        assertEquals(Boolean.TRUE, trays.get(0));
        assertEquals(IConstants.VPNStatus.VPNONLINE, GarsadexAuthManager.getInstance().queryStatus());
        assertTrue("gateway session", !GarsadexAuthManager.getInstance().getSession().isEmpty());
        // the VPN hospital's patients, reached through it (the phone now holds the consent): 患者列表, 城东医院, 心内科
        ShadowVpnService.setPrepareResult(null);
        android.app.Activity list = Clinic.list(org.robolectric.Robolectric.buildActivity(MainActivity.class,
                Clinic.started("MainActivity")).setup().get(), "城东医院", "心内科");
        assertTrue(Clinic.shows(list, "林国栋") && Clinic.shows(list, "何淑芬"));

        VpnManager.getInstance().logout();
        assertTrue(Waits.until(() -> statuses.contains(IConstants.VPNStatus.VPNOFFLINE)));
        assertEquals(IConstants.VPNStatus.VPNOFFLINE, GarsadexAuthManager.getInstance().queryStatus());
    }

    /** The gateway refuses a wrong VPN password: the login reports failure and stays offline. */
    @Test
    public void wrongVpnPasswordRefused() {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        VpnManager.getInstance().login(login, UserSession.getVpnIp2(), UserSession.getVpnPort2(), UserSession.getVpnUsername2(), "wrong-password");
        assertTrue(Waits.until(() -> !trays.isEmpty()));
        assertEquals(Boolean.FALSE, trays.get(0));
        assertEquals(IConstants.VPNStatus.VPNOFFLINE, GarsadexAuthManager.getInstance().queryStatus());
    }
}
