/*
 * Wraps a native HTTP(S) request handle. The static get/post factories build the native request
 * from a URL and parallel header arrays, fluent setters push options into it, and getters read the
 * response back. Every public instance method except close calls ensureNotClosed, so once closed
 * any call throws IllegalStateException. Callback objects (verifier, data source, data target,
 * progress listener) are held here, while the native setters receive a weak global reference to
 * this instance, and the private dispatch methods, which no Java code here calls, forward to those
 * objects. close, or finalize as a fallback, frees every native object with destroyObjectNative.
 */
package com.garsadex.ssl.service.https;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.garsadex.ssl.service.utils.logger.Log;

import java.io.Closeable;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HttpRequest implements Closeable {
    private static final String TAG = "HttpRequest";
    public static final int DEFAULT_CONNECT_TIME = 10;
    public static final int DEFAULT_READ_WRITE_TIME = 15;
    /**
     * Handle returned by getNative or postNative; the first argument of every request-level native
     * call, freed in close with type NATIVE_HTTP_REQUEST.
     */
    private final long mNativePtr; //context
    /**
     * JNI weak global reference to this instance, created in the constructor and handed to the
     * native callback setters; being weak, it does not by itself keep this object reachable.
     */
    private final long mNativeWeakSelfPtr;
    /**
     * Callback bindings returned by the matching native setters: 0 until a setter succeeds,
     * replaced (with the old binding destroyed) on each later success, and destroyed in close.
     */
    private long mNativeDataSourcePtr;
    private long mNativeDataTargetPtr;
    private long mNativeCertVerifyPtr;
    /**
     * Cached so repeated getInputStream calls return the same stream instead of asking the native
     * side for another one.
     */
    private HttpInputStream mInputStream;
    /**
     * The Java callback objects; the dispatch methods read them and fall back to logging and -1
     * when one is null.
     */
    private DownloadProgressListener mDownloadProgressListener;
    private CertificateVerifier mVerifier;
    private DataSource mDataSource;
    private DataTarget mDataTarget;
    /**
     * Once true it stays true; it guards both ensureNotClosed and a second close.
     */
    private boolean mClosed = false;
    private static final boolean TRACE_CLOSE = true;
    /**
     * Records the call stack at construction so that finalize can log where an unclosed instance
     * was created; close drops it when TRACE_CLOSE is set.
     */
    private Throwable mStackTrace = new Throwable();

    /**
     * Type codes that tell destroyObjectNative what kind of native object a handle refers to;
     * close passes all five.
     */
    private static final int NATIVE_HTTP_REQUEST = 1;
    private static final int NATIVE_DATA_SOURCE = 2;
    private static final int NATIVE_DATA_TARGET = 3;
    private static final int NATIVE_WEAK_REF = 4;
    private static final int NATIVE_CERT_VERIFY = 5;

    /**
     * 文件下载进度监听器。
     */
    public interface DownloadProgressListener {
        /**
         * 当文件下载进度改变时，该方法被调用。
         *
         * @param downloaded 已下载数据量（字节数）。
         * @param totalData  文件大小，可能为 0（尚未获取文件大小）。
         * @return 非0 值会中止文件下载。
         */
        int onProgressUpdated(long downloaded, long totalData);
    }

    /**
     * Supplies the request body in pieces; installed by setDataSource and reached through
     * dispatchDataSourceGetSize and dispatchDataSourceOnRead.
     */
    public interface DataSource {
        /**
         * 获取数据量大小，不明确时可为 0。
         * @return 数据量大小。
         */
        int getSize();

        /**
         * 当HTTPS库需要读取数据时，该方法会被调用，直到数据被读取完毕返回0或负值。
         *
         * @param buffer 存放读取数据的缓冲区，容量请参见 {@code buffer.remaining()}。
         *               <strong>注意: 务必使用 {@code buffer.position(int)} 中标识
         *               读取的数据的视界！</strong>
         * @return 读取的字节数，如果数据已经被读取完毕或未知原因，可返回 0。返回负数则中止传输，该次
         *         HTTP(S) 调用终结。
         */
        int onRead(ByteBuffer buffer);
    }

    /**
     * Receives response data in pieces; installed by setDataTarget and reached through the
     * dispatchDataTarget methods, which log an error when no target is set.
     */
    public interface DataTarget {
        /**
         * 当HTTPS库需要写入数据时，该方法会被调用。
         *
         * @param buffer 存放写入数据的缓冲区，容量为 {@code buffer.remaining()}。<strong>
         *               注意: 务必使用 {@code buffer.position(int)} 中标识
         *               读取的数据的视界！</strong>
         * @return 写入的字节数，如果数据已经被写完毕或未知原因，可返回 0。返回负数则中止传输，该次
         *         HTTP(S) 调用终结。
         */
        int onWrite(ByteBuffer buffer);

        /**
         * 如果数据存放不定，需要在数据传输完毕后更新数据量，可使用该方法。
         * @param dataSize 实际上传输的数据大小。
         */
        void setSize(int dataSize);

        void reset();
    }

    /**
     * Private, so instances come only from get and post; the weak reference is created here, so it
     * exists before any callback setter needs it.
     */
    private HttpRequest(long nativePtr) {
        mNativePtr = nativePtr;
        mNativeWeakSelfPtr = createWeakGlobalRefNative(this);
    }

    /**
     * 根据指定 URL，生成一个 GET 请求。
     *
     * @param url GET 请求地址。
     * @return HTTP 请求对象。
     */
    public static HttpRequest get(String url) {
        // A null header map sends getNative null name and value arrays.
        return get(url, null);
    }

    /**
     * 根据指定 URL，生成一个 POST 请求。
     *
     * @param url POST 请求地址。
     * @return HTTP 请求对象。
     */
    public static HttpRequest post(String url) {
        return post(url, null);
    }

    /**
     * 指定原生 {@code HttpRequest} 引用，释放内存。
     */
    @Override
    public void close() {
        // A second close throws rather than being ignored, which is why finalize checks mClosed
        // before calling close.
        if (mClosed) {
            throw new IllegalStateException("invoke method on a closed object");
        }

        // Set before any native object is freed so that later calls fail through ensureNotClosed.
        mClosed = true;
        if (TRACE_CLOSE) {
            mStackTrace = null;
        }

        // Order of release: the weak self reference and both data bindings, then the request
        // handle, then the verifier binding; each stored value is passed as it stands.
        destroyObjectNative(mNativeWeakSelfPtr, NATIVE_WEAK_REF);
        destroyObjectNative(mNativeDataSourcePtr, NATIVE_DATA_SOURCE);
        destroyObjectNative(mNativeDataTargetPtr, NATIVE_DATA_TARGET);
        destroyObjectNative(mNativePtr, NATIVE_HTTP_REQUEST);
        destroyObjectNative(mNativeCertVerifyPtr, NATIVE_CERT_VERIFY);
    }

    /**
     * <p>
     * 未 {@code close()} 的情况下，JVM 回收该实例时，对潜在资源的保护。
     * </p>
     */
    @Override
    protected void finalize() throws Throwable {
        // Fallback only: an instance that was already closed is not closed again, which would
        // throw.
        if (!mClosed) {
            Log.warn(TAG, "HttpRequest instance not closed, create by ", mStackTrace);
            close();
        }

        super.finalize();
    }

    /**
     * 获取请求时的 "Cookies" 信息。
     *
     * @return HTTP 请求的 "Cookies" 信息（cookie1=value1;cookie2=value2xxx）。
     */
    public String getCookies() {
        ensureNotClosed();
        return getCookiesNative(mNativePtr);
    }

    /**
     * <p>
     * 获取 HTTP 头。
     * </p>
     * <p>
     * 形如
     *
     * <pre>
     * name1: value1;value2
     * name2: value1;value2
     * </pre>
     * <p>
     * 的 HTTP 头信息，转化的 Java {@code Map} 形如
     * </p>
     *
     * <pre>
     *   name1: [value1, value2]
     *   name2: [value1, value2]
     * </pre>
     *
     * @return HTTP 头信息，无法获取时为 {@code null}。
     */
    public Map<String, List<String>> getHeaderList() {
        ensureNotClosed();

        // Each row holds a header name followed by its values.
        String[][] items = getHeaderListNative(mNativePtr);
        if (items == null) {
            return null;
        }

        Map<String, List<String>> headers = new HashMap<String, List<String>>(items.length);
        for (String[] each : items) {
            // A row ["Set-Cookie", "a=1", "b=2"] becomes Set-Cookie -> [a=1, b=2]; a row with only
            // a name maps to an empty list, and a repeated name keeps the last row. The list is a
            // fixed-size view, so callers cannot add or remove entries.
            headers.put(each[0], Arrays.asList(each).subList(1, each.length));
        }

        return headers;
    }

    /**
     * 获取 HTTP 头。
     *
     * @return HTTP 头信息。
     */
    public String getHeaders() {
        ensureNotClosed();
        return getHeadersNative(mNativePtr);
    }

    /**
     * 获取底层网络输入流。
     *
     * @return 底层网络输入流。
     */
    public InputStream getInputStream() throws SFException {
        ensureNotClosed();

        // The stream is created at most once per request.
        if (mInputStream != null) {
            return mInputStream;
        }

        long nativeInputStreamPtr = getInputStreamNative(mNativePtr);
        // A 0 handle means the native side produced no stream; this method throws SFException,
        // whereas HttpResponse returns null in the same case.
        if (nativeInputStreamPtr == 0) {
            throw new SFException("getInputStreamNative failed");
        }

        mInputStream = new HttpInputStream(nativeInputStreamPtr);
        return mInputStream;
    }

    /**
     * 获取服务器响应消息。
     *
     * @return 服务器响应消息。
     */
    public String getResponse() {
        ensureNotClosed();
        return getResponseNative(mNativePtr);
    }

    /**
     * 获取服务器响应码。
     *
     * @return 服务器响应码（如成功为 200）。
     */
    public long getResponseCode() {
        ensureNotClosed();
        return getResponseCodeNative(mNativePtr);
    }

    /**
     * 设置 HTTPS 请求使用的客户端证书。
     * <p>{@code password} 为空时使用空字符串，{@code certType} 为空时使用
     * {@link CertType#CERT_TYPE_BUS}。
     *
     */
    public HttpRequest setCert(String cert, String password, CertType certType) {
        checkNotNull(cert, "cert cannot be null");
        ensureNotClosed();

        // Null password and type are replaced before the call, so the native side never receives
        // null for them; only cert itself must be non-null.
        String pass = (password == null) ? "" : password;
        CertType type = (certType == null) ? CertType.CERT_TYPE_BUS : certType;
        setCertNative(mNativePtr, cert, pass, type.intValue());

        return this;
    }

    /**
     * 设置证书验证处理对象。
     *
     */
    public HttpRequest setCertificateVerifier(CertificateVerifier verifier) {
        ensureNotClosed();

        // The third argument is true exactly when verifier is null, so removing the verifier also
        // goes through this native call.
        long nativeCertVerifyPtr = setCertificateVerifierNative(mNativePtr,
                mNativeWeakSelfPtr, verifier == null);
        // When installing a non-null verifier fails, the previous verifier and its binding stay in
        // place.
        if (verifier != null && nativeCertVerifyPtr == 0) {
            Log.error(TAG, "setCertificateVerifierNative failed");
            return this;
        }
        mVerifier = verifier;
        // The old binding is destroyed only after the new one exists; when verifier is null, the
        // stored handle becomes whatever the native call returned.
        if (mNativeCertVerifyPtr != 0)
            destroyObjectNative(mNativeCertVerifyPtr, NATIVE_CERT_VERIFY);
        mNativeCertVerifyPtr = nativeCertVerifyPtr;

        return this;
    }

    /**
     * 设置 HTTPS 链接使用的安全套件。
     *
     * @param cipherSuite 安全套件的规则字符串，为空时使用空字符串
     */
    public HttpRequest setCipher(String cipherSuite) {
        ensureNotClosed();

        String cipher = (cipherSuite == null) ? "" : cipherSuite;
        setCipherNative(mNativePtr, cipher);

        return this;
    }

    /**
     * The value is passed to the native side unchanged; the Javadoc of setReadTimeout gives
     * seconds for the read timeout.
     */
    public HttpRequest setConnectTimeout(int second) {
        ensureNotClosed();
        setConnectTimeoutNative(mNativePtr, second);

        return this;
    }

    public HttpRequest setCookies(Map<String, String> cookies) {
        ensureNotClosed();

        // A map {a=1, b=2} yields "a=1;b=2;" and then "a=1;b=2" after the trailing ';' is dropped;
        // order follows the map's iteration, and values are not escaped, so a null value appends
        // "null".
        StringBuilder cookieStr = new StringBuilder("");
        if (cookies != null && !cookies.isEmpty()) {
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                cookieStr.append(cookie.getKey()).append('=')
                        .append(cookie.getValue()).append(';');
            }
            cookieStr.deleteCharAt(cookieStr.length() - 1);
        }
        // A null or empty map still calls the native setter, with "".
        setCookiesNative(mNativePtr, cookieStr.toString());

        return this;
    }

    /**
     * 设置 HTTP Cookies。
     *
     * @param cookie HTTP Cookies 字符串（如 {@code sessionid=0x7e5c}）
     *
     */
    public HttpRequest setCookies(String cookie) {
        ensureNotClosed();

        String cookieValue = (cookie == null) ? "" : cookie;
        setCookiesNative(mNativePtr, cookieValue);

        return this;
    }

    /**
     * 设置 HTTP 提交数据源。
     *
     */
    public HttpRequest setDataSource(DataSource source) {
        ensureNotClosed();

        // Same replace-on-success pattern as setCertificateVerifier: a failed non-null install
        // leaves mDataSource and its binding unchanged.
        long nativeDataSourcePtr = setDataSourceNative(mNativePtr, mNativeWeakSelfPtr, source == null);
        if (source != null && nativeDataSourcePtr == 0) {
            Log.error(TAG, "setDataSourceNative failed");
            return this;
        }
        mDataSource = source;
        if (mNativeDataSourcePtr != 0)
            destroyObjectNative(mNativeDataSourcePtr, NATIVE_DATA_SOURCE);
        mNativeDataSourcePtr = nativeDataSourcePtr;

        return this;
    }

    /**
     * 设置 HTTP 服务器返回数据的接收目标。
     */
    public HttpRequest setDataTarget(DataTarget target) {
        ensureNotClosed();

        // Same replace-on-success pattern: on failure the previous target remains active.
        long nativeDataTargetPtr = setDataTargetNative(mNativePtr, mNativeWeakSelfPtr,
                target == null);
        if (target != null && nativeDataTargetPtr == 0) {
            Log.error(TAG, "setDataTargetNative failed");
            return this;
        }
        mDataTarget = target;
        if (mNativeDataTargetPtr != 0)
            destroyObjectNative(mNativeDataTargetPtr, NATIVE_DATA_TARGET);
        mNativeDataTargetPtr = nativeDataTargetPtr;

        return this;
    }

    /**
     * 设置用于报告下载进度的监听器。
     *
     */
    public HttpRequest setDownloadProgressListener(DownloadProgressListener listener) {
        ensureNotClosed();
        // Stored before the native call, and no binding handle is returned or kept, unlike the
        // other callback setters.
        mDownloadProgressListener = listener;
        setDownloadProgressListenerNative(mNativePtr, mNativeWeakSelfPtr, listener == null);

        return this;
    }

    /**
     * 当服务器返回 3XX 类的 HTTP 状态码时，是否允许重定向。
     *
     * @param follow 如果为 {@code true} 则使用重定向。
     */
    public HttpRequest setFollowRedirects(boolean follow) {
        ensureNotClosed();
        setFollowRedirectsNative(mNativePtr, follow);

        return this;
    }

    /**
     * The version number is forwarded as given; this method neither checks nor interprets it.
     */
    public HttpRequest setGMVersion(long gmVersion) {
        ensureNotClosed();
        setGMVersionNative(mNativePtr, gmVersion);

        return this;
    }

    /**
     * 保存长连接。
     *
     * @param keepAlive 如果为 {@code true} 则保存长连接。
     */
    public HttpRequest setKeepAlive(boolean keepAlive) {
        ensureNotClosed();
        setKeepAliveNative(mNativePtr, keepAlive);

        return this;
    }

    /**
     * <p>
     * 设置 HTTP 提交主体实体。
     *
     * @param body 提交的请求体。
     */
    public HttpRequest setPostBody(String body) {
        ensureNotClosed();

        // A null body becomes "", so the native side always receives a string.
        String rawBody = (body == null) ? "" : body;
        setPostBodyNative(mNativePtr, rawBody);

        return this;
    }

    /**
     * 设置 HTTP 提交数据，用于 POST 提交字节数据。
     *
     * @param data 提交的字节数组。
     */
    public HttpRequest setPostData(byte[] data) {
        // Unlike setPostBody, null is rejected with NullPointerException rather than replaced.
        checkNotNull(data, "data cannot be null");
        ensureNotClosed();
        setPostDataNative(mNativePtr, data);

        return this;
    }

    /**
     * 设置 HTTP 提交文件，模拟 HTML 中的文件上传。
     *
     * @param fileInfo 要提交的文件信息。
     */
    public HttpRequest setPostFile(FileInfo fileInfo) {
        checkNotNull(fileInfo, "fileInfo cannot be null");
        ensureNotClosed();

        // FileInfo.toArrays returns parallel name and value arrays, with null values already
        // turned into "".
        String[][] args = fileInfo.toArrays();
        setPostFileNative(mNativePtr, args[0], args[1]);

        return this;
    }

    /**
     * 设置读取超时，以 秒 为单位。
     *
     * @param second 读取的超时时间。
     */
    public HttpRequest setReadTimeout(int second) {
        ensureNotClosed();
        setReadTimeoutNative(mNativePtr, second);

        return this;
    }

    /**
     * 设置 HTTP 请求头部。
     *
     * @param name HTTP 头名称。
     * @param value HTTP 头值。
     */
    public HttpRequest setRequestHeader(String name, String value) {
        checkNotNull(name, "name cannot be null");
        ensureNotClosed();

        // A null value becomes "", but a null name throws.
        String headerValue = (value == null) ? "" : value;
        setRequestHeaderNative(mNativePtr, name, headerValue);

        return this;
    }

    /**
     * 根据指定的 URL 和请求头发送 GET 请求。
     * <p>
     * {@code headers} 参数中，头名将由 {@link Map#keySet()} 返回，而 value
     * 由对应的头名输入 {@link Map#get(Object)} 获得。
     * </p>
     *
     * @param url GET 请求地址。
     * @param headers 要发送的 HTTP 请求头。
     * @return 表示当前请求的实例对象。
     */
    public static HttpRequest get(String url, Map<String, String> headers) {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be empty");
        }

        long nativeRequestPtr;
        // Empty headers take the same native path as null headers.
        if (headers == null || headers.isEmpty()) {
            nativeRequestPtr = getNative(url, null, null);
        } else {
            String[] keys = new String[headers.size()];
            String[] values = new String[keys.length];

            int n = 0;
            // keys[i] and values[i] stay paired because both come from the same entry; the order
            // is the map's iteration order.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                keys[n] = entry.getKey();
                values[n] = entry.getValue();

                // Native code never sees a null header value: a null becomes "".
                if (values[n] == null) {
                    values[n] = "";
                }
                n++;
            }

            nativeRequestPtr = getNative(url, keys, values);
        }

        // The returned object owns the native request and must be closed by the caller; otherwise
        // finalize closes it and logs a warning.
        return new HttpRequest(nativeRequestPtr);
    }

    /**
     * 根据指定的 URL 和请求头发送 POST 请求。
     * <p>
     * {@code headers} 参数中，头名将由 {@link Map#keySet()} 返回，而 value
     * 由对应的头名输入 {@link Map#get(Object)} 获得。
     *
     * @param url POST 请求地址。
     * @param headers 要发送的 HTTP 请求头。
     * @return 表示当前请求的实例对象。
     */
    public static HttpRequest post(String url, Map<String, String> headers) {
        // Identical to get(url, headers) except that the request handle comes from postNative.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be empty");
        }

        long nativeRequestPtr;
        if (headers == null || headers.isEmpty()) {
            nativeRequestPtr = postNative(url, null, null);
        } else {
            String[] keys = new String[headers.size()];
            String[] values = new String[keys.length];

            int n = 0;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                keys[n] = entry.getKey();
                values[n] = entry.getValue();

                if (values[n] == null) {
                    values[n] = "";
                }
                n++;
            }

            nativeRequestPtr = postNative(url, keys, values);
        }

        return new HttpRequest(nativeRequestPtr);
    }

    /********************************************************************************************
     * private utility methods
     ********************************************************************************************/

    private void ensureNotClosed() {
        if (mClosed) {
            throw new IllegalStateException("invoke method on a closed object");
        }
    }

    private void ensureNotOnMainThread() {
        // 不允许在主线程上操作长时间的网络操作
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
    }

    /**
     * Returns its argument so a check can sit inside an expression; the message becomes the
     * NullPointerException's text.
     */
    private static <T> T checkNotNull(T reference, String msg) {
        if (reference == null) {
            throw new NullPointerException(msg);
        }
        return reference;
    }

    /********************************************************************************************
     * native utility methods
     ********************************************************************************************/

    private boolean dispatchCertificateVerifier(SSLSession session) {
        // A null session is replaced by an empty SSLSession, so the verifier never receives null.
        boolean result;
        if (session == null) {
            result = mVerifier.verify(new SSLSession());
        } else {
            result = mVerifier.verify(session);
        }
        return result;
    }

    private static native long createWeakGlobalRefNative(Object self);

    /**
     * -1 when no data source is set; Java code here never calls it.
     */
    private int dispatchDataSourceGetSize() {
        if (mDataSource != null) {
            return mDataSource.getSize();
        }
        Log.error(TAG, "DataSource not exist");
        return -1;
    }

    /**
     * Returns the source's byte count, or -1 when no source is set, which the DataSource contract
     * treats as a request to abort.
     */
    private int dispatchDataSourceOnRead(ByteBuffer buffer) {
        if (mDataSource != null) {
            return mDataSource.onRead(buffer);
        }
        Log.error(TAG, "DataSource not exist");
        return -1;
    }

    /**
     * As with onRead, a missing target yields -1, the value DataTarget treats as aborting the
     * transfer.
     */
    private int dispatchDataTargetOnWrite(ByteBuffer buffer) {
        if (mDataTarget != null) {
            return mDataTarget.onWrite(buffer);
        }
        Log.error(TAG, "DataTarget not exist");
        return -1;
    }

    /**
     * Both this method and dispatchDataTargetSetSize only log when no target is set, since they
     * have no result to report failure through.
     */
    private void dispatchDataTargetReset() {
        if (mDataTarget != null) {
            mDataTarget.reset();
        } else {
            Log.error(TAG, "DataTarget not exist");
        }
    }

    private void dispatchDataTargetSetSize(int dataSize) {
        if (mDataTarget != null) {
            mDataTarget.setSize(dataSize);
        } else {
            Log.error(TAG, "DataTarget not exist");
        }
    }

    /**
     * type must be one of the NATIVE_* codes matching the kind of handle in self.
     */
    private static native void destroyObjectNative(long self, int type);

    /**
     * A non-zero result aborts the download, so a missing listener returning -1 would also abort
     * it.
     */
    private int dispatchProgressUpdated(long downloaded, long totalData) {
        if (mDownloadProgressListener != null) {
            return mDownloadProgressListener.onProgressUpdated(downloaded, totalData);
        }
        Log.error(TAG, "mDownloadProgressListener not exist");
        return -1;
    }

    /**
     * names and values are either both null or parallel arrays of equal length.
     */
    private static native long getNative(String url, String[] names, String[] values);

    private static native String getCookiesNative(long nativeRequestPtr);

    private static native long getResponseCodeNative(long nativeRequestPtr);

    private static native String[][] getHeaderListNative(long nativeRequestPtr);

    private static native String getHeadersNative(long nativeRequestPtr);

    private static native String getResponseNative(long nativeRequestPtr);

    private static native long getInputStreamNative(long nativeRequestPtr);

    private static native long postNative(String url, String[] names, String[] values);

    private static native void setCertNative(long nativeRequestPtr, String cert, String password,
                                  int certType);

    private static native void setCookiesNative(long nativeRequestPtr, String kvs);

    private static native void setDownloadProgressListenerNative(long nativeRequestPtr,
                                                                 long nativeWeakSelfPtr,
                                                                 boolean isNull);

    private static native void setFollowRedirectsNative(long nativeRequestPtr, boolean follow);

    private static native void setGMVersionNative(long nativeRequestPtr, long gmVersion);

    private static native void setKeepAliveNative(long nativeRequestPtr, boolean keep);

    private static native void setPostBodyNative(long nativeRequestPtr, String body);

    private static native void setPostDataNative(long nativeRequestPtr, byte[] data);

    private static native void setPostFileNative(long nativeRequestPtr, String[] names,
                                                 String[] values);

    private static native void setReadTimeoutNative(long nativeRequestPtr, int second);

    private static native void setConnectTimeoutNative(long nativeRequestPtr, int second);

    private static native void setRequestHeaderNative(long nativeRequestPtr, String name,
                                                      String value);

    private static native void setCipherNative(long nativeRequestPtr, String cipherSuite);

    /**
     * immediate is true when the Java-side object is being cleared; the same holds for the data
     * source and target setters below.
     */
    private static native long setCertificateVerifierNative(long nativeRequestPtr,
                                                            long nativeWeakSelfPtr, boolean immediate);

    private static native long setDataSourceNative(long nativeRequestPtr, long nativeWeakSelfPtr,
                                                   boolean immediate);

    private static native long setDataTargetNative(long nativeRequestPtr, long nativeWeakSelfPtr,
                                                   boolean immediate);
}
