package com.garsadex.ssl.service.line;

import com.garsadex.ssl.service.https.NativeHttp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Properties;

/**
 * Stand-in for LineSelectionTask's native selector (the SDK's native library is not here). It
 * asks the server of the input address for its lines (GET /por/line.csp, answer
 * "candidate=host:port;host:port"), takes the first one that accepts a connection and dispatches
 * it with its IP address; or dispatches the matching LineSelectionTask.ErrorCode.
 */
@Implements(value = LineSelectionTask.class, isInAndroidSdk = false)
public class ShadowLineSelectionTask {
    private static final int PROBE_TIMEOUT_MS = 3000;

    @RealObject
    private LineSelectionTask realTask;
    private String mInputUrl;
    private volatile boolean mCanceled;

    @Implementation
    protected long createSelectorNative(String inputUrl) {
        mInputUrl = inputUrl;
        return 1;
    }

    @Implementation
    protected void cancelSelectorNative(long selector) {
        mCanceled = true;
    }

    private void failed(int code) {
        ReflectionHelpers.callInstanceMethod(realTask, "dispatchSelectLineFailed", ClassParameter.from(int.class, code));
    }

    private static int port(URL url) {
        return url.getPort() < 0 ? 443 : url.getPort();
    }

    @Implementation
    protected boolean performLineSelectionNative(long selector) {
        URL input;
        try {
            input = new URL(mInputUrl.contains("//") ? mInputUrl : "https://" + mInputUrl);
            InetAddress.getByName(input.getHost());
        } catch (MalformedURLException e) {
            failed(LineSelectionTask.ErrorCode.ADDR_FORMAT_ERROR);
            return true;
        } catch (UnknownHostException e) {
            failed(LineSelectionTask.ErrorCode.NAME_RESOLVING_FAILED);
            return true;
        }
        NativeHttp.Response response = NativeHttp.exchange("GET",
                "https://" + input.getHost() + ":" + port(input) + "/por/line.csp",
                Collections.emptyMap(), null, PROBE_TIMEOUT_MS / 1000, PROBE_TIMEOUT_MS / 1000, true);
        Properties answer = new Properties();
        try {
            answer.load(new StringReader(response.text()));
        } catch (IOException e) {
            answer.clear();
        }
        if (response.code < 0) {
            failed(LineSelectionTask.ErrorCode.NOT_CONN);
            return true;
        }
        String lines = answer.getProperty("candidate", "");
        if (response.code != 200 || lines.isEmpty()) {
            failed(LineSelectionTask.ErrorCode.NOT_ADDR);
            return true;
        }
        String[] candidates = lines.split(";");
        for (String candidate : candidates) {
            if (mCanceled) {
                return true;
            }
            try (Socket probe = new Socket()) {
                URL line = new URL("https://" + candidate);
                InetAddress address = InetAddress.getByName(line.getHost());
                probe.connect(new InetSocketAddress(address, port(line)), PROBE_TIMEOUT_MS);
                ReflectionHelpers.callInstanceMethod(realTask, "dispatchSelectLineSuccess",
                        ClassParameter.from(String.class, "https://" + candidate),
                        ClassParameter.from(String.class, address.getHostAddress() + ":" + port(line)),
                        ClassParameter.from(int.class, 2),
                        ClassParameter.from(String[].class, candidates));
                return true;
            } catch (IOException e) {
                // this line is down, try the next one
            }
        }
        failed(LineSelectionTask.ErrorCode.NOT_CONN);
        return true;
    }
}
