/*
 * Connects Java callers to a native authentication engine and passes its results on to registered
 * listeners. The getInstance singleton forwards initAuthInfo, startAuth, cancel and quit to native
 * methods, turning the info map into matching key and value arrays. mListener both holds the
 * listeners and serves as the monitor for every change to them and every dispatch. The first
 * registration creates a native global listener handle kept in mNativeListenerPtr; removing the
 * last listener or calling quit destroys it. The protected dispatch methods turn integer type
 * codes into AuthType and call each non-null listener.
 */
package com.garsadex.ssl.service.auth;

import android.text.TextUtils;

import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.utils.logger.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class AuthManager {

    public static final String AUTH_URL_KEY = "auth.url.key";

    public static final String AUTH_VERSION_KEY = "auth.version.key";

    /**
     * The value of the key type should be String.
     */
    public static final String AUTH_TWFID_KEY = "auth.twfid.key";

    /**
     * The value of the key type should be String.
     */
    public static final String AUTH_TICKET_KEY = "auth.ticket.key";

    public static final String AUTH_MOBILEID_KEY = "auth.mobileid.key";

    private static final String TAG = "AuthManager";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AuthManager sAuthManager = new AuthManager();

    /**
     * Guarded by synchronizing on the list itself; registerAuthListener never adds the same
     * listener twice.
     */
    private List<AuthResultListener> mListener;

    /**
     * Zero means no native listener currently exists.
     */
    private long mNativeListenerPtr;

    public interface AuthResultListener {
        void onAuthSuccess(AuthType type, AuthResult result);

        void onAuthFailed(AuthType type, int error, String notes);

        void onShouldNextAuth(AuthType type, AuthType nextType);
    }

    public static class AuthResult {
        /**
         * Authentication type
         */
        public AuthType currAuth;

        public int error;

        public String notes;

        /**
         * TWFID string
         */
        public String twfid;

        /**
         * Time.
         */
        public String time;

        /**
         * Ticket enable.
         */
        public int ticketEnable;

        /**
         * Ticket type.
         */
        public int ticketType;

        /**
         * Password policy mask.
         */
        public int pwdPolicyMask;

        /**
         * aWorkVer
         */
        public String aWorkVer;

        /**
         * aWorkStdVer
         */
        public String aWorkStdVer;

        public AuthResult(int type, int error, String notes, String twfid, String time, int
                ticketEnable, int ticketType, int pwdPolicyMask, String aWorkVer,String aWorkStdVer) {
            // An unknown type code makes AuthType.valueOf throw IllegalArgumentException, so the
            // constructor fails.
            this.currAuth = AuthType.valueOf(type);
            this.error = error;
            this.notes = notes;
            this.twfid = twfid;
            this.time = time;
            this.ticketEnable = ticketEnable;
            this.ticketType = ticketType;
            this.pwdPolicyMask = pwdPolicyMask;
            this.aWorkVer = aWorkVer;
            this.aWorkStdVer = aWorkStdVer;
        }

        @Override
        public String toString() {
            // Leaves out currAuth, error, notes and twfid, and formats numbers with the default
            // locale.
            return String.format(Locale.getDefault(),
                    "\nPwdPolicy:%d \nTime:%s \nTicketEnable:%d \nTicketType:%d \naWorkVer:%s " +
                            "\naWorkStdVer:%s", pwdPolicyMask, time, ticketEnable, ticketType,
                    aWorkVer, aWorkStdVer);
        }
    }

    AuthManager() {
        mListener = new ArrayList<>();
        mNativeListenerPtr = 0;
    }

    /**
     * Get AuthManager singleton
     *
     * @return AuthManager
     */
    public static AuthManager getInstance() {
        return sAuthManager;
    }

    //
    // ---------------- public methods ----------------
    //

    public void cancel() {
        nativeCancel();
    }

    /**
     * Callbacks run while the mListener monitor is held. A listener must not register or
     * unregister from inside its callback, since changing the list during the for-each throws
     * ConcurrentModificationException.
     */
    protected void dispatchAuthFailed(final int authType, final int error, final String notes) {
        synchronized (mListener) {
            for (AuthResultListener l : mListener) {
                if (l == null) {
                    continue;
                }
                // The code is converted once per listener, so an unknown authType throws at the
                // first non-null listener and no listener is notified.
                l.onAuthFailed(AuthType.valueOf(authType), error, notes);
            }
        }
    }

    protected void dispatchAuthSuccess(final int authType, final AuthResult result) {
        synchronized (mListener) {
            for (AuthResultListener l : mListener) {
                if (l == null) {
                    continue;
                }
                l.onAuthSuccess(AuthType.valueOf(authType), result);
            }
        }
    }

    protected void dispatchShouldNextAuth(final int authType, final int nextType) {
        synchronized (mListener) {
            for (AuthResultListener l : mListener) {
                if (l == null) {
                    continue;
                }
                // Both codes must be known to AuthType.valueOf, or the dispatch throws.
                l.onShouldNextAuth(AuthType.valueOf(authType), AuthType.valueOf(nextType));
            }
        }
    }

    public String encryptWithRSA(String content) {
        String message = content;
        SystemConfiguration configuration = SystemConfiguration.getInstance();
        // Both values are read from configuration group 2, with an empty string as the default.
        String key = (String) configuration.get(2, "RSA_ENCRYPT_KEY", "");
        String e = (String) configuration.get(2, "RSA_ENCRYPT_EXP", "");

        if (TextUtils.isEmpty(key)) {
            Log.info(TAG, "encrypt key is empty");
            // With no key configured, the content is returned unencrypted.
            return message;
        }

        String flag = SystemConfiguration.getInstance().getConfigEFlag();
        // A flag of "close" is sent to native code as an empty string.
        if (TextUtils.equals(flag, "close")) {
            Log.info(TAG, "flag is close");
            flag = "";
        }

        // A missing exponent becomes 65537 (0x10001). A value that is not a decimal integer makes
        // parseInt throw NumberFormatException.
        int exponent = TextUtils.isEmpty(e) ? 0x10001 : Integer.parseInt(e);
        message = nativeRSAEncryptWithKeyAndExponet(content, flag, key, exponent);
        return message;
    }

    public native void nativeUpdateEFlagAndMessageDigest(String eFlag, String messageDigest);

    //
    // ---------------- Java API ----------------
    //
    public void initAuthInfo(String url) {
        initAuthInfo(url, null);
    }

    public void initAuthInfo(String url, Map<String, String> info) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be empty");
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new IllegalArgumentException("url must start with https:// or http://.");
        }

        // A null map and an empty map both send null arrays to native code.
        if (info == null || info.isEmpty()) {
            nativeInitAuthInfo(url, null, null);
        } else {
            // The arrays follow the map's iteration order; keys[i] and values[i] always come from
            // the same entry.
            int i = 0, size = info.size();
            String[] keys = new String[size];
            String[] values = new String[size];

            Set<Map.Entry<String, String>> infos = info.entrySet();
            for (Map.Entry<String, String> entry : infos) {
                keys[i] = entry.getKey();
                values[i++] = entry.getValue();
            }
            nativeInitAuthInfo(url, keys, values);
        }
    }

    /**
     * Listeners are dropped and the native listener destroyed under the lock before nativeQuit
     * runs, so no Java listener is notified after quit starts.
     */
    public void quit() {
        synchronized (mListener) {
            mListener.clear();
            if (mNativeListenerPtr != 0) {
                nativeDestroyGlobalListener(mNativeListenerPtr);
                mNativeListenerPtr = 0;
            }
        }

        nativeQuit();
    }

    public void registerAuthListener(AuthResultListener listener) {
        synchronized (mListener) {
            // A duplicate registration only logs a warning, but the native listener is still
            // created if none exists.
            if (mListener.contains(listener)) {
                Log.warn(TAG, "listener:"+listener.toString() + " already register, noting to do.");
            }  else {
                mListener.add(listener);
            }
            
            if (mNativeListenerPtr == 0) {
                mNativeListenerPtr = nativeCreateGlobalListener();
            }
        }
    }

    public void startAuth(AuthType type, Map<String, String> info) {

        // Unlike initAuthInfo, a null or empty map is rejected here.
        if (info == null || info.size() == 0) {
            throw new IllegalArgumentException("info cannot be empty, type = " + type);
        }

        int i = 0, size = info.size();
        String[] keys = new String[size];
        String[] values = new String[size];

        Set<Map.Entry<String, String>> infos = info.entrySet();
        for (Map.Entry<String, String> entry : infos) {
            keys[i] = entry.getKey();
            values[i++] = entry.getValue();
        }
        // A false result from native code becomes an IllegalArgumentException with an empty
        // message.
        if (!nativeStartAuth(type.intValue(), keys, values)) {
            Log.error(TAG, "start auth failed, invalid argumenst, type =" + type);
            throw new IllegalArgumentException("");
        }
    }

    public void unregisterAuthListener(AuthResultListener listener) {
        synchronized (mListener) {
            mListener.remove(listener);
            // When the list becomes empty the native listener is destroyed and the handle reset to
            // 0; the next registration creates a new one.
            if (mListener.size() == 0) {
                nativeDestroyGlobalListener(mNativeListenerPtr);
                mNativeListenerPtr = 0;
            }
        }
    }

    //
    // ---------------- native methods ----------------
    //

    private native long nativeCreateGlobalListener();

    private native void nativeCancel();

    private native void nativeDestroyGlobalListener(long listener);

    private native boolean nativeInitAuthInfo(String url, String[] keys, String[] values);

    private native boolean nativeStartAuth(int type, String[] keys, String[] values);

    private native String nativeGetTwfid();

    private native String nativeRSAEncryptWithKeyAndExponet(String date, String eflag,
                                                            String key, int exponent);

    private native void nativeQuit();

}
