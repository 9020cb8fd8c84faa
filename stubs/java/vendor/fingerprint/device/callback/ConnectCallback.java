// Stand-in for the fingerprint reader SDK's ConnectCallback.
package vendor.fingerprint.device.callback;

public interface ConnectCallback {
    void onSuccess();

    void onError(int errCode, String errMsg);
}
