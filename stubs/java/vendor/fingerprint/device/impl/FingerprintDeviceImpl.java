// Stand-in for the fingerprint reader SDK's device implementation: no reader is attached here, so
// connecting and capturing answer with the "no device" error.
package vendor.fingerprint.device.impl;

import android.app.Activity;

import vendor.fingerprint.device.FingerprintDevice;
import vendor.fingerprint.device.callback.ConnectCallback;
import vendor.fingerprint.device.callback.ImageCallback;

public class FingerprintDeviceImpl implements FingerprintDevice {
    private static final int ERROR_NO_DEVICE = -1;

    public FingerprintDeviceImpl(Activity activity) {
    }

    @Override
    public void connect(ConnectCallback callback) {
        callback.onError(ERROR_NO_DEVICE, "未检测到指纹设备");
    }

    @Override
    public void captureImage(String path, ImageCallback callback) {
        callback.onError(ERROR_NO_DEVICE, "未检测到指纹设备");
    }

    @Override
    public void close() {
    }
}
