/*
 * Stores server-issued configuration in sections keyed by an int type, each section a map from key
 * to value. Getters return a default when the section or key is absent. The server address is not
 * stored here; it is read live from GarsadexAuthForward on each getVpnInfo call.
 */
package com.garsadex.ssl.service.setting;

import com.garsadex.ssl.easyapp.GarsadexAuthForward;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configuration the VPN server hands out, by section (2: auth config), and the server the
 * session runs on.
 */
public class SystemConfiguration {
    private static final SystemConfiguration INSTANCE = new SystemConfiguration();

    private final Map<Integer, Map<String, Object>> mConfig = new ConcurrentHashMap<>();

    public static SystemConfiguration getInstance() {
        return INSTANCE;
    }

    /**
     * A section is created on the first write of its type. The value must not be null, since the
     * section is a ConcurrentHashMap, which throws on null.
     */
    public void set(int type, String key, Object value) {
        Map<String, Object> section = mConfig.get(type);
        if (section == null) {
            section = new ConcurrentHashMap<>();
            mConfig.put(type, section);
        }
        section.put(key, value);
    }

    public Object get(int type, String key, Object defaultValue) {
        Map<String, Object> section = mConfig.get(type);
        Object value = section == null ? null : section.get(key);
        // Stored values are never null, so null here means the section or key is missing. For
        // example, getConfigEFlag before any set(2, "CONFIG_EFLAG", ...) returns "".
        return value == null ? defaultValue : value;
    }

    public String getConfigEFlag() {
        // The value is cast to String, so a non-String stored under this key throws
        // ClassCastException.
        return (String) get(2, "CONFIG_EFLAG", "");
    }

    public String getAuthCipher() {
        return (String) get(2, "AUTH_CIPHER", "");
    }

    /**
     * The server the session runs on, or null before GarsadexAuth.vpnInit.
     */
    public VpnInfo getVpnInfo() {
        GarsadexAuthForward forward = GarsadexAuthForward.getInstance();
        return forward.getVpnHost() == null ? null : new VpnInfo(forward.getVpnHost(), forward.getVpnPort());
    }

    public static class VpnInfo {
        private final String mHost;
        private final int mPort;

        VpnInfo(String host, int port) {
            mHost = host;
            mPort = port;
        }

        public String getHost() {
            return mHost;
        }

        public int getPort() {
            return mPort;
        }
    }
}
