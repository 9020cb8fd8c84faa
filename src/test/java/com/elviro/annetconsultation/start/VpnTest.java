package com.elviro.annetconsultation.start;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.ObjectTray;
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
import static org.junit.Assert.assertTrue;

/**
 * J16/J17 (issue 5): signing in with a VPN hospital bound goes through VpnManager and the SDK to the
 * gateway stand-in (ServerUrls.vpnUrl, one port above the server). CCPApplication.initVpn, whose
 * listener ends the process on any status change, has no caller in the app, so it is not
 * registered on this path. The VPN permission was granted before (VpnService.prepare answers null).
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
        assertTrue(Session.login("13800000003", Session.PASSWORD).isFinishing());
        assertTrue("the bound hospital is reached over VPN", Session.bindHospital().getOrganizationConfig().getIsVpn());
        ShadowVpnService.setPrepareResult(null);
        EventBus.getDefault().register(this);
        GarsadexAuthManager.getInstance().addStatusChangedListener((status, reason) -> statuses.add(status));
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        VpnManager.getInstance().logout();
    }

    /** Sign-in connects the hospital's VPN; logout goes offline. */
    @Test
    public void signInConnectsVpnAndLogoutGoesOffline() {
        LoginActivity login = Session.login("13800000003", Session.PASSWORD);
        assertTrue(login.isFinishing());
        assertTrue(Waits.until(() -> !trays.isEmpty()));
        assertEquals(Boolean.TRUE, trays.get(0));
        assertEquals(IConstants.VPNStatus.VPNONLINE, GarsadexAuthManager.getInstance().queryStatus());
        assertTrue("gateway session", !GarsadexAuthManager.getInstance().getSession().isEmpty());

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
