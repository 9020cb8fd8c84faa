/*
 * Keeps one shared record of the last line selection per network type and decides when a new
 * selection is needed, while also forwarding connectivity and Wi-Fi state broadcasts to registered
 * listeners. The record is one JSON string in private SharedPreferences: a top-level Host plus a
 * WiFi block (type 1) and a Mobile block (type 0), each with Line, Info, Time and Candidate.
 * updateCacheNetworkInfo writes the record, the getCache* readers parse it, and isNeedSelectLine
 * compares it against the current URL and network. startMonitor must run first because it stores
 * the application context. Until then, most reads return empty, writes are dropped and the checks
 * report that selection is needed.
 */
package com.garsadex.ssl.service.netmonitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.garsadex.ssl.service.line.LineResult;
import com.garsadex.ssl.service.utils.logger.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitor
{
    private static final String TAG = "NetworkMonitor";


    // 指定网络最长有效时间，超时则重新选路
    private static final long CACHE_VALID_PERIOD = 24 * 3600 * 1000;

    /**
     * The whole cache is stored as a single JSON string under this one key, so every update
     * rewrites all of it.
     */
    private static final String KEY_NETWORK_CACHE_INFO = "key.NETWORK_CACHE_INFO";

    /**
     * Both prefixes are used only to detect whether a URL already has a scheme before java.net.URL
     * parses it.
     */
    private static final String PROTO_HTTP_HEAD = "http://";
    private static final String PROTO_HTTPS_HEAD = "https://";


    /**
     * Created once and never replaced, so listeners can be registered before startMonitor. They
     * are only notified while the receiver is registered with a context.
     */
    private NetworkMonitorReceiver mNetworkMonitorReceiver = new NetworkMonitorReceiver();

    /**
     * Mirrors whether the receiver is registered with the context. It keeps registerReceiver and
     * unregisterReceiver from being called twice in a row.
     */
    private boolean mMonitorStarted = false;

    /**
     * Stays null until startMonitor or stopMonitor first runs. isAppContextValid treats null as
     * "no cache available".
     */
    private Context mAppContext;

    /**
     * clearSelectLineCache wipes this entire file, not just the cache key.
     */
    private static final String PREFERENCE_NAME = "com.network.prefs";


    /**
     * The holder class is initialised on first access, and the JVM makes that initialisation
     * thread-safe, so every caller gets the same instance.
     */
    public static final NetworkMonitor getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only adds the listener to the receiver. The listener receives events only while
     * startMonitor's registration is active.
     */
    public void registerNetworkMonitor(NetworkListener listener)
    {
        if (listener == null) {
            Log.error(TAG, "Register network monitor fail, NetworkListener is null");
            return;
        }
        mNetworkMonitorReceiver.registerNetworkMonitorListener(listener);
    }


    public void registerWiFiStateListener(WiFiStateListener listener) {
        if (listener == null)
        {
            Log.error(TAG, "Register wifi change listener fail, WiFiStateListener is null");
            return;
        }
        mNetworkMonitorReceiver.registerWiFiStateListener(listener);
    }

    public void startMonitor(Context context)
    {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to a shorter-lived component context.
        mAppContext = context.getApplicationContext();

        // The receiver, which holds the listeners from the start, is registered only once.
        // stopMonitor unregisters it, so a later startMonitor registers it again.
        if (!mMonitorStarted)
        {
            mMonitorStarted = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mAppContext.registerReceiver(mNetworkMonitorReceiver, filter);
        }
    }

    public void stopMonitor(Context context)
    {
        mAppContext = context.getApplicationContext();

        // Unregisters only when the receiver is registered, so calling stop more than once does
        // nothing. Its listeners are kept for a later startMonitor.
        if (mMonitorStarted)
        {
            mAppContext.unregisterReceiver(mNetworkMonitorReceiver);
            mMonitorStarted = false;
        }
    }

    public void unRegisterNetworkMonitor(NetworkListener listener)
    {
        if (listener == null) {
            Log.error(TAG, "Unregister network monitor fail, NetworkListener is null");
            return;
        }
        if (mNetworkMonitorReceiver == null)
        {
            return;
        }
        mNetworkMonitorReceiver.unRegisterNetworkMonitorListener(listener);
    }

    public void unRegisterWiFiStateListener(WiFiStateListener listener) {
        if (listener == null)
        {
            Log.error(TAG, "Unregister wifi change listener fail, WiFiStateListener is null");
            return;
        }
        if (mNetworkMonitorReceiver == null)
        {
            return;
        }
        mNetworkMonitorReceiver.unRegisterWiFiStateListener(listener);
    }


    private NetworkMonitor()
    {
    }

    private static class SingletonHolder
    {
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }


    /**
     * Returns null when no context is stored. Otherwise it pairs the current network type with its
     * fingerprint string, which updateCacheNetworkInfo stores and checkNetworkChanged later
     * compares.
     */
    public NetworkBean buildNetworkInformation()
    {
        if (!isAppContextValid())
        {
            return null;
        }

        int type = NetworkHelper.getNetworkType(mAppContext);
        // current network info
        String networkInfo = NetworkHelper.getNetworkCheckInfo(mAppContext, type);
        return new NetworkBean(type, networkInfo);
    }



    /**
     * Performs a read-modify-write of the whole JSON record. Only the block for the bean's network
     * type is replaced, and the other block survives unless the host changes.
     */
    public void updateCacheNetworkInfo(String serverUrl, LineResult result, NetworkBean networkBean)
    {
        if (TextUtils.isEmpty(serverUrl) || result == null || networkBean == null) {
            Log.error(TAG, "select result is error");
            return;
        }

        String currentCacheInfo = getCacheNetworkInfo();
        NetworkCacheInfo info = fromJson(currentCacheInfo);

        // 更新主机地址，也要更新端口信息
        String host = getHostFromUrl(serverUrl);
        // 是否从URL中解析出端口，解析web服务器使用的端口
        int port = getPortFromUrl(serverUrl);

        // Only -1 is skipped here. An https URL without a port is keyed as host:443, while a bare
        // host without a scheme stays as the host alone, because getPortFromUrl fills default
        // ports only for an explicit scheme. isNeedSelectLine builds its key the same way, so the
        // two keys match.
        if (port != -1) {
            host = String.format(Locale.getDefault(), "%s:%s", host, port);
        }

        // Lines saved for another host do not belong to the new one, so both blocks are reset.
        if (!TextUtils.equals(host, info.getHost()))
        {
            info.setWifiInfo(new NetworkCacheInfo.InfoBlock());
            info.setMobileInfo(new NetworkCacheInfo.InfoBlock());
        }
        info.setHost(host);

        // The Line field holds "selectUrl;vpnAddress". getCacheSelectLine and
        // getCacheSelectLineWithAddress split it on ';' and require at least two parts.
        String value = String.format(Locale.getDefault(), "%s;%s", result.selectUrl, result.vpnAddress);
        // The timestamp is stored as a decimal string of epoch milliseconds, which checkCacheValid
        // parses back with Long.parseLong.
        final String time = String.valueOf(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        String[] candidates = result.candidate;
        // Joins the candidates with ';' and no trailing separator. For example, ["a","b","c"]
        // becomes "a;b;c", and an empty array becomes "".
        for (int i = 0; i < candidates.length; ++i)
        {
            if (i < candidates.length - 1)
            {
                builder.append(candidates[i]);
                builder.append(";");
            }
            else
            {
                builder.append(candidates[i]);
            }
        }
        Log.info(TAG, "Candidates:" + Arrays.toString(candidates));
        NetworkCacheInfo.InfoBlock newValue = new NetworkCacheInfo.InfoBlock(value, networkBean.networkInfo, builder.toString(), time);
        // Type 1 is Wi-Fi and type 0 is mobile. Any other type returns before anything is written,
        // so the host reset above is also not saved.
        int type = networkBean.networkType;
        if (1 == type)
        {
            info.setWifiInfo(newValue);
        }
        else if (0 == type)
        {
            info.setMobileInfo(newValue);
        }
        else
        {
            Log.error(TAG, "Wrong network type!");
            return;
        }

        // 更新缓存信息
        String newCache = toJson(info);
        Log.info(TAG, "Update New cache json:" + newCache);
        // Goes through putStringValue, which uses commit, so the new record is written before this
        // method returns.
        updateCacheNetworkInfo(newCache);
    }

    /**
     * Returns the stored network fingerprint for the type. The result is "" for an unknown type, a
     * missing block or a missing context.
     */
    protected String getCacheNetworkInfo(int type)
    {
        String currentCacheInfo = getCacheNetworkInfo();

        if (1 == type)
        {
            return JsonUtils.getString(JsonUtils.getJSONObject(currentCacheInfo, "WiFi"), "Info", "");
        }
        if (0 == type)
        {
            return JsonUtils.getString(JsonUtils.getJSONObject(currentCacheInfo, "Mobile"), "Info", "");
        }
        return "";
    }

    /**
     * A block is valid while its stored time plus 24 hours is later than now. For example, a block
     * stored at 1,000 ms is valid at 86,400,999 ms, because 86,401,000 is greater than that. At
     * 86,401,000 ms the values are equal, so it is expired. Unknown types and unparsable times
     * return false.
     */
    public boolean checkCacheValid(int type)
    {
        String networkInfo = getCacheNetworkInfo();
        Log.info(TAG, "Current Cache Info:" + networkInfo);

        if (TextUtils.isEmpty(networkInfo))
        {
            return false;
        }

        String timeValue = "";

        if (0 == type)
        {
            timeValue = JsonUtils.getString(JsonUtils.getJSONObject(networkInfo, "Mobile"), "Time", "");
        }
        else if (1 == type)
        {
            timeValue = JsonUtils.getString(JsonUtils.getJSONObject(networkInfo, "WiFi"), "Time", "");
        }
        if (TextUtils.isEmpty(timeValue))
        {
            return false;
        }

        try {
            if (Long.parseLong(timeValue) + CACHE_VALID_PERIOD > System.currentTimeMillis())
            {
                return true;
            }
        } catch (Exception ex)
        {
            Log.error(TAG, "check cache valid error, ", ex);
            return false;
        }

        return false;
    }

    /**
     * Treats any unknown state as changed. A missing context or a missing stored fingerprint
     * returns true, and only an exact string match with the current fingerprint returns false.
     */
    public boolean checkNetworkChanged()
    {
        if (!isAppContextValid())
        {
            return true;
        }

        // 当前网络类型
        int type = NetworkHelper.getNetworkType(mAppContext);
        String cacheInfo = getCacheNetworkInfo(type);
        if (TextUtils.isEmpty(cacheInfo))
        {
            return true;
        }

        // 判断网络信息是否变化
        String currentNetworkInfo = NetworkHelper.getNetworkCheckInfo(mAppContext, type);

        if (TextUtils.equals(currentNetworkInfo, cacheInfo))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the raw ';'-joined candidate string, unlike getCacheCandidates, which splits it.
     */
    public String getCacheCandidate(int type)
    {
        String currentCacheInfo = getCacheNetworkInfo();
        if (0 == type)
        {
            return JsonUtils.getString(JsonUtils.getJSONObject(currentCacheInfo, "Mobile"), "Candidate", "");
        }
        else if (1 == type)
        {
            return JsonUtils.getString(JsonUtils.getJSONObject(currentCacheInfo, "WiFi"), "Candidate", "");
        }
        return "";
    }

    /**
     * Looks up candidates for the current network type and reduces them to host names.
     * getInstance() is this same singleton.
     */
    public Set<String> getCandidateHost()
    {
        int type = NetworkHelper.getNetworkType(mAppContext);
        String[] candidates = getInstance().getCacheCandidates(type);
        return getInstance().getCandidateHost(candidates);
    }

    /**
     * getHostFromUrl drops ports and paths, so candidates that differ only in port collapse into
     * one set entry. Hosts that fail to parse come back empty and are skipped.
     */
    private Set<String> getCandidateHost(String[] candidates)
    {
        if (candidates == null)
        {
            return null;
        }

        Set<String> hosts = new HashSet<String>();
        for (String candidate : candidates)
        {
            String host = getHostFromUrl(candidate);
            if (!TextUtils.isEmpty(host))
            {
                hosts.add(host);
            }
        }
        return hosts;
    }

    /**
     * String.split drops trailing empty strings. "a;;b" gives ["a","","b"], while ";;" gives an
     * empty array, which is why the length is checked. Every path returns a non-null array.
     */
    public String[] getCacheCandidates(int type)
    {
        String currentCacheInfo = getCacheNetworkInfo();
        if (0 == type)
        {
            String candidateValue = JsonUtils.getString(JsonUtils.getJSONObject(currentCacheInfo, "Mobile"), "Candidate", "");
            if (!TextUtils.isEmpty(candidateValue))
            {
                String[] candidates = candidateValue.split(";");
                if (candidates.length > 0)
                {
                    return candidates;
                }
                return new String[0];
            }
        }
        else if (1 == type)
        {
            String candidateValue = JsonUtils.getString(JsonUtils.getJSONObject(currentCacheInfo, "WiFi"), "Candidate", "");
            if (!TextUtils.isEmpty(candidateValue))
            {
                String[] candidates = candidateValue.split(";");
                if (candidates.length > 0)
                {
                    return candidates;
                }
                return new String[0];
            }
        }

        return new String[0];
    }

    /**
     * The checks run from cheapest to most costly: empty URL, missing context, cache age for the
     * current type, then host key, then network fingerprint. The first failing check returns true.
     */
    public boolean isNeedSelectLine(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return true;
        }

        if (!isAppContextValid())
        {
            return true;
        }

        NetworkMonitor instance = NetworkMonitor.getInstance();
        if (!instance.checkCacheValid(NetworkHelper.getNetworkType(mAppContext)))
        {
            Log.warn(TAG, "Cache Line is invalid, need reselect line.");
            return true;
        }

        // HOST
        String urlHost = getHostFromUrl(url);

        // 是否从URL中解析出端口，解析web服务器使用的端口
        int port = getPortFromUrl(url);

        if (port != -1) {
            urlHost = String.format(Locale.getDefault(), "%s:%s", urlHost, port);
        }

        // The stored host is one value shared by both network types, so a mismatch here applies
        // whichever type is active.
        String host = instance.getCacheHostInfo();
        if (!TextUtils.equals(urlHost, host))
        {
            Log.warn(TAG, "VPN host is different, need reselect line." + urlHost + "  " + host);
            return true;
        }

        // 判断网络信息是否变化
        if (instance.checkNetworkChanged())
        {
            return true;
        }

        return false;
    }

    private boolean isAppContextValid() {
        if (mAppContext == null) {
            Log.debug(TAG, "App Context is invalid.");
            return false;
        }
        return true;
    }

    /**
     * Returns only the selected URL, and only when the Line splits into at least two parts. "u;v"
     * gives "u", but "u;" splits to ["u"] and yields "", as does any value without ';'.
     */
    public String getCacheSelectLine(int type)
    {
        String currentCacheInfo = getCacheNetworkInfo();
        if (0 == type)
        {
            String result = JsonUtils.getString(JsonUtils.getJSONObject(currentCacheInfo, "Mobile"), "Line", "");
            if (!TextUtils.isEmpty(result))
            {
                String[] urls = result.split(";");
                if (urls.length > 1)
                {
                    return urls[0];
                }
            }
        }
        else if (1 == type)
        {
            String result = JsonUtils.getString(JsonUtils.getJSONObject(currentCacheInfo, "WiFi"), "Line", "");
            if (!TextUtils.isEmpty(result))
            {
                String[] urls = result.split(";");
                if (urls.length > 1)
                {
                    return urls[0];
                }
            }
        }

        return "";
    }

    /**
     * Returns the full split Line, with the selected URL at index 0 and the VPN address at index
     * 1. A Line of fewer than two parts gives an empty array.
     */
    public String[] getCacheSelectLineWithAddress(int type)
    {
        String currentCacheInfo = getCacheNetworkInfo();
        if (0 == type)
        {
            String result = JsonUtils.getString(JsonUtils.getJSONObject(currentCacheInfo, "Mobile"), "Line", "");
            if (!TextUtils.isEmpty(result))
            {
                String[] urls = result.split(";");
                if (urls.length > 1)
                {
                    return urls;
                }
            }
        }
        else if (1 == type)
        {
            String result = JsonUtils.getString(JsonUtils.getJSONObject(currentCacheInfo, "WiFi"), "Line", "");
            if (!TextUtils.isEmpty(result))
            {
                String[] urls = result.split(";");
                if (urls.length > 1)
                {
                    return urls;
                }
            }
        }

        return new String[0];
    }

    private String getHostFromUrl(String url)
    {
        String host = "";
        if (!(url.startsWith(PROTO_HTTP_HEAD) || url.startsWith(PROTO_HTTPS_HEAD))) {
            url = String.format(Locale.getDefault(), "%s%s", PROTO_HTTP_HEAD, url);
        }

        try
        {
            URL url2 = new URL(url);
            host = url2.getHost();
        }
        catch (MalformedURLException e)
        {
            Log.error(TAG, "Get host from url fail.", e);
        }
        return host;
    }

    private int getPortFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        String fullUrl = url;
        if (!(url.startsWith(PROTO_HTTP_HEAD) || url.startsWith(PROTO_HTTPS_HEAD))) {
            fullUrl = String.format(Locale.getDefault(), "%s%s", PROTO_HTTP_HEAD, url);
        }

        int result = -1;
        try
        {
            URL url2 = new URL(fullUrl);
            // URL.getPort returns -1 when no port is written. The fallback below checks the
            // caller's url, not fullUrl, so a scheme added only for parsing does not produce a
            // default port.
            result = url2.getPort();

            Log.info(TAG, "From select url, port:" + result);

            // 默认端口只按原始URL中写明的协议补全
            if (result == -1) {
                if (url.startsWith(PROTO_HTTP_HEAD))
                {
                    result = 80;
                }
                if (url.startsWith(PROTO_HTTPS_HEAD))
                {
                    result = 443;
                }
            }
        }
        catch (MalformedURLException e)
        {
            Log.error(TAG, "Get host from url fail.", e);
        }

        return result;
    }

    /**
     * Host sits at the top level of the JSON, outside both type blocks. It is "" when no cache
     * exists.
     */
    public String getCacheHostInfo()
    {
        String currentCacheInfo = getCacheNetworkInfo();
        return JsonUtils.getString(currentCacheInfo, "Host", "");
    }

    private String getCacheNetworkInfo()
    {
        return getStringValue(KEY_NETWORK_CACHE_INFO);
    }

    private void updateCacheNetworkInfo(String json)
    {
        putStringValue(KEY_NETWORK_CACHE_INFO, json);
    }

    /**
     * Returns "" without a context, which every caller treats as an empty cache.
     */
    private String getStringValue(final String key)
    {
        if (!isAppContextValid()) {
            return "";
        }

        SharedPreferences sp = mAppContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * Uses commit rather than apply, so the write finishes synchronously and an immediate read
     * sees it. The annotation silences the lint warning about that choice.
     */
    @SuppressLint("ApplySharedPref")
    private void putStringValue(final String key, final String value)
    {
        if (!isAppContextValid()) {
            return;
        }
        SharedPreferences.Editor ed = mAppContext.getSharedPreferences(PREFERENCE_NAME,
                        Context.MODE_PRIVATE).edit();
        ed.putString(key, value);
        ed.commit();
    }

    /**
     * Unlike the other accessors, this one does not check the context first, so it expects
     * startMonitor to have run. It clears every key in the preferences file, and apply writes to
     * disk asynchronously.
     */
    public void clearSelectLineCache() {
        final SharedPreferences sp = mAppContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            final SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.apply();
            Log.info(TAG, "Clear Select Line Cache.");
        }
    }

    /**
     * With no stored JSON it returns a blank host and two fresh blocks. With JSON present, each
     * missing field defaults to "". The setters return the cache, which allows the chained calls.
     */
    private static NetworkCacheInfo fromJson(String json)
    {
        NetworkCacheInfo cache = new NetworkCacheInfo();

        if (TextUtils.isEmpty(json))
        {
            cache.setHost("").setWifiInfo(new NetworkCacheInfo.InfoBlock()).setMobileInfo(new NetworkCacheInfo.InfoBlock());
            return cache;
        }
        else
        {
            final String host = JsonUtils.getString(json, "Host", "");


            // WiFi
            JSONObject wifi = JsonUtils.getJSONObject(json, "WiFi");
            String wifiInfo = JsonUtils.getString(wifi, "Info", "");
            String wifiLine = JsonUtils.getString(wifi, "Line", "");
            String wifiTime = JsonUtils.getString(wifi, "Time", "");
            String candidates = JsonUtils.getString(wifi, "Candidate", "");
            final NetworkCacheInfo.InfoBlock wifiBlock = new NetworkCacheInfo.InfoBlock(wifiLine, wifiInfo, candidates, wifiTime);

            // Mobile
            JSONObject mobile = JsonUtils.getJSONObject(json, "Mobile");
            String mobileInfo = JsonUtils.getString(mobile, "Info", "");
            String mobileLine = JsonUtils.getString(mobile, "Line", "");
            String mobileTime = JsonUtils.getString(mobile, "Time", "");
            String candidates2 = JsonUtils.getString(mobile, "Candidate", "");
            final NetworkCacheInfo.InfoBlock mobileBlock = new NetworkCacheInfo.InfoBlock(mobileLine, mobileInfo, candidates2, mobileTime);

            cache.setHost(host).setWifiInfo(wifiBlock).setMobileInfo(mobileBlock);

            return cache;
        }
    }

    /**
     * Writes the same keys that fromJson reads, so a record written here can be parsed back. It
     * returns null for a null cache or a JSONException, and that null reaches
     * updateCacheNetworkInfo unchanged.
     */
    private static String toJson(NetworkCacheInfo cache)
    {
        if (cache == null)
        {
            Log.error(TAG, "Network Cache info is null!");
            return null;
        }

        JSONObject obj = new JSONObject();
        try
        {
            obj.put("Host", cache.getHost());

            JSONObject wifiJson = new JSONObject();
            wifiJson.put("Line", cache.getWifiInfo().line);
            wifiJson.put("Info", cache.getWifiInfo().networkInfo);
            wifiJson.put("Time", cache.getWifiInfo().time);
            wifiJson.put("Candidate", cache.getWifiInfo().candidate);
            obj.put("WiFi", wifiJson);

            JSONObject mobileJson = new JSONObject();
            mobileJson.put("Line", cache.getMobileInfo().line);
            mobileJson.put("Info", cache.getMobileInfo().networkInfo);
            mobileJson.put("Time", cache.getMobileInfo().time);
            mobileJson.put("Candidate", cache.getMobileInfo().candidate);
            obj.put("Mobile", mobileJson);

            return obj.toString();
        }
        catch (JSONException e)
        {
            Log.error(TAG, "Error:", e);
        }

        return null;
    }

    /**
     * Callback interface whose instances are stored in the receiver through registerNetworkMonitor
     * and removed through unRegisterNetworkMonitor.
     */
    public interface NetworkListener {
        public void onNetworkChanged(NetworkInfo info, boolean isReconnect);
    }

    /**
     * Callback interface for Wi-Fi state changes. It receives the current and previous state as
     * ints and is managed through registerWiFiStateListener and unRegisterWiFiStateListener.
     */
    public interface WiFiStateListener {

        public void onWiFiChanged(int curState, int prevState);
    }
}
