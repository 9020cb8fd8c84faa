package com.garsadex.ssl.service.https;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import com.garsadex.ssl.service.utils.logger.Log;

import java.io.Closeable;
import java.util.List;

/**
 * A helper class to operate multiple http or https requests at once.
 */
public final class MultiHttpRequest implements Closeable {

    private static final String TAG = "MultiHttpRequest";
    private static final boolean TRACE_CLOSE = true;

    // object types passed to destroyObjectNative
    private static final int NATIVE_MULTI_HTTP_REQUEST = 1;
    private static final int NATIVE_WEAK_REF = 2;

    /**
     * Set once by close(); every setter and execute() check it, and a second close() throws
     * instead of being a no-op.
     */
    private boolean mClosed = false;
    /**
     * Captures where this instance was created so finalize() can log the origin of an instance
     * that was never closed; cleared on close.
     */
    private Throwable mStackTrace = new Throwable();
    private final long mNativePtr;
    private final long mNativeWeakSelfPtr;
    private ResultCallback mResultCallback;

    private MultiHttpRequest(long nativePtr) {
        // The native side keeps only this weak global reference to call back into
        // dispatchResultCallback; it must be released in close() along with the request.
        mNativeWeakSelfPtr = createWeakGlobalRefNative(this);
        mNativePtr = nativePtr;
    }

    private static <R> R checkNotNull(R obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /**
     * Create requests with urls and methods.
     * <p>
     * Use {@link MultiHttpRequest#close() close()} to release request resource.
     *
     * @param urls list of url
     * @param methods http method corresponding to urls
     * @return the request
     */
    public static MultiHttpRequest createRequests(List<String> urls, List<
        String> methods) {

        // Null elements are rejected because urls and methods are copied into arrays handed to
        // native code.
        if (urls == null
            || methods == null
            || urls.isEmpty()
            || methods.isEmpty()
            || urls.contains(null)
            || methods.contains(null)) {
            throw new IllegalArgumentException(
                "urls and methods cannot be null or empty or contains null");
        }

        // Each url is paired with the method at the same index, so both lists must have the same
        // length.
        if (urls.size() != methods.size()) {
            throw new IllegalArgumentException(
                "urls.size() MUST be same as methods.size()");
        }

        final String[] urlArray = new String[urls.size()];
        final String[] methodArray = new String[methods.size()];

        urls.toArray(urlArray);
        methods.toArray(methodArray);

        // The returned pointer is owned by the new instance and freed only through close().
        final long requestPtr = createRequestsNative(urlArray, methodArray);

        return new MultiHttpRequest(requestPtr);
    }

    /**
     * Called by native code
     */
    private int dispatchResultCallback(String url, int resultCode, long
        responsePtr) {
        if (mResultCallback == null) {
            Log.error(TAG, "mResultCallback not exist");
            return -1;
        }

        HttpResponse response = null;

        // A zero pointer means no response object, so the callback receives null for response.
        if (responsePtr != 0) {
            response = new HttpResponse(responsePtr);
        }

        return mResultCallback.onResultCallback(url, resultCode, response);
    }

    private void ensureNotClosed() {
        if (mClosed) {
            throw new IllegalStateException("invoke method on a closed object");
        }
    }

    /**
     * Not called by any method shown here.
     */
    private void ensureNotOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
    }

    /**
     * Prepare a http or https GET request, simply invoke the set method on
     * the returned object.
     *
     * @param urls list of url
     * @return the HttpRequest
     */
    public static MultiHttpRequest get(List<String> urls) {
        if (urls == null || urls.isEmpty() || urls.contains(null)) {
            throw new IllegalArgumentException(
                "urls cannot be empty or null or contains null");
        }

        final String[] urlsArray = new String[urls.size()];
        urls.toArray(urlsArray);
        final long requestPtr = getNative(urlsArray);

        return new MultiHttpRequest(requestPtr);
    }

    /**
     * Prepare a http or https POST request, simply invoke the set method on
     * the returned object.
     *
     * @param urls list of url
     * @return the HttpRequest
     */
    public static MultiHttpRequest post(List<String> urls) {
        if (urls == null || urls.isEmpty() || urls.contains(null)) {
            throw new IllegalArgumentException(
                "urls cannot be null or empty or contains null");
        }

        final String[] urlsArray = new String[urls.size()];
        urls.toArray(urlsArray);
        final long requestPtr = postNative(urlsArray);

        return new MultiHttpRequest(requestPtr);
    }

    /**
     * Closes this request and releases its native resources.
     */
    @Override
    public void close() {
        if (mClosed) {
            throw new IllegalStateException("invoke method on a closed object");
        }

        mClosed = true;
        mStackTrace = null;

        // The weak reference is destroyed before the request object; both calls happen only once,
        // since mClosed is set first.
        destroyObjectNative(mNativeWeakSelfPtr, NATIVE_WEAK_REF);
        destroyObjectNative(mNativePtr, NATIVE_MULTI_HTTP_REQUEST);
    }

    /**
     * Execute this request.
     */
    public int execute() {
        ensureNotClosed();
        return executeNative(mNativePtr);
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases native memory for instances the caller forgot to close; the warning includes
        // the creation stack.
        boolean terminate = !mClosed;
        if (terminate) {
            if (TRACE_CLOSE) {
                Log.warn(TAG,
                    "MultiHttpRequest instance not closed, create by ",
                    mStackTrace);
            }
            close();
        }
        super.finalize();
    }

    /**
     * Set the cipher string for https request
     *
     * @param ciphers can be null
     */
    public MultiHttpRequest setCipher(String ciphers) {
        ensureNotClosed();

        // Null is passed to native code as an empty string.
        if (ciphers == null) {
            ciphers = "";
        }

        setCipherNative(mNativePtr, ciphers);
        return this;
    }

    /**
     * Set the connect timeout value
     */
    public MultiHttpRequest setConnectTimeout(int connectTimeout) {
        ensureNotClosed();
        setConnectTimeoutNative(mNativePtr, connectTimeout);
        return this;
    }

    /**
     * Set gm version
     */
    public MultiHttpRequest setGMVersion(long gmVersion) {
        ensureNotClosed();
        setGMVersionNative(mNativePtr, gmVersion);
        return this;
    }

    /**
     * Set the read timeout value
     */
    public MultiHttpRequest setReadTimeout(int readTimeout) {
        ensureNotClosed();
        setReadTimeoutNative(mNativePtr, readTimeout);
        return this;
    }

    /**
     * Set the callback to dispatch event of http response. Passing null
     * unsets the callback.
     */
    public MultiHttpRequest setResultCallback(ResultCallback callback) {
        ensureNotClosed();
        mResultCallback = callback;
        // The last flag tells native code whether the callback is being unset explicitly, so
        // passing null still reaches native code.
        setResultCallbackNative(mNativePtr, mNativeWeakSelfPtr,
            callback == null);
        return this;
    }

    /**
     * Callback to notify {@code MultiHttpRequest} status.
     */
    public static interface ResultCallback {
        public int onResultCallback(String url, int resultCode, HttpResponse
            response);
    }

    private static native long createRequestsNative(String[] url, String[]
        method);

    private static native long getNative(String[] url);

    private static native long postNative(String[] url);

    private static native void setCipherNative(long request, String cipher);

    private static native void setConnectTimeoutNative(long request, int
        timeout);

    private static native void setGMVersionNative(long requst, long
        gmVersion);

    private static native void setReadTimeoutNative(long request, int
        timeout);

    private static native void setResultCallbackNative(long request, long
        weakThiz, boolean explicitUnset);

    private static native void destroyObjectNative(long nativePtr, int
        classType);

    private static native long createWeakGlobalRefNative(Object thiz);

    private static native int executeNative(long request);
}
