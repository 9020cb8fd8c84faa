// Stand-in for the fingerprint reader's device SDK: the reader the app connects to and captures from.
package vendor.fingerprint.device;

import vendor.fingerprint.device.callback.ConnectCallback;
import vendor.fingerprint.device.callback.ImageCallback;

public interface FingerprintDevice {
    void connect(ConnectCallback callback);

    void captureImage(String path, ImageCallback callback);

    void close();
}
