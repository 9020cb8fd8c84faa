package com.garsadex.ssl.easyl3vpn;

import android.os.Handler;
import android.os.Looper;

import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.l3vpn.service.SvpnServiceManager;
import com.garsadex.ssl.service.timeqry.TimeQryService;

/**
 * Hands tunnel events from the session keep-alive to the auth manager, on the main thread.
 */
public class L3vpnController {
    private static final L3vpnController INSTANCE = new L3vpnController();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static L3vpnController getInstance() {
        return INSTANCE;
    }

    /**
     * @param reason a ReasonCode value
     */
    public void sendStatusChangedMessage(final int reason) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                GarsadexAuthManager.getInstance().statusChangedCallback(reason);
            }
        });
    }

    /**
     * The server shut the session down: the tunnel and the keep-alive stop.
     */
    public void respondShutdown() {
        SvpnServiceManager.getInstance().stopThread();
        TimeQryService.getInstance().stop();
    }
}
