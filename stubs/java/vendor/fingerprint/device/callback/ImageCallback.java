// Stand-in for the fingerprint reader SDK's ImageCallback.
package vendor.fingerprint.device.callback;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onImage(Bitmap bitmap, String file);

    void onError(int code, String message);
}
