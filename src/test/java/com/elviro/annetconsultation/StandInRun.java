package com.elviro.annetconsultation;

import com.garsadex.standin.VpnGatewayStandIn;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;

import standin.PlatformServer;

/**
 * Surefire's run listener: before any test, starts the stand-in of the platform's servers and,
 * one port above it, the VPN gateway's stand-in, both on loopback, and points the app at them
 * through the setting ui.ServerUrls reads ("annet.server").
 */
public class StandInRun extends RunListener {

    @Override
    public void testRunStarted(Description description) throws IOException {
        if (System.getProperty("annet.server") != null) {
            return;
        }
        for (int tries = 0; ; tries++) {
            PlatformServer server = PlatformServer.start(0, null);
            try {
                VpnGatewayStandIn.start(server.port() + 1);
                System.setProperty("annet.server", server.hostPort());
                return;
            } catch (IOException portTaken) {
                server.stop();
                if (tries == 20) {
                    throw portTaken;
                }
            }
        }
    }
}
