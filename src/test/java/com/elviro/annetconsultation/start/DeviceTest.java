/*
 * Opens FingerprintFragment as a dialog on a bare FragmentActivity and checks that, with no
 * fingerprint device present, the dialog shows the expected failure toast and then removes itself.
 */
package com.elviro.annetconsultation.start;

import android.support.v4.app.FragmentActivity;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.fingerprint.FingerprintFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fingerprint capture dialog with the device stand-in, which has no device attached. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends AppTest {

    @Test
    public void fingerprintWithoutDeviceClosesWithMessage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FingerprintFragment fingerprint = new FingerprintFragment();
        fingerprint.show(host.getSupportFragmentManager(), "fingerprint");
        // Runs the commit queued by show() right away, so the dialog is already added when it is
        // checked on the next line.
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(fingerprint.isAdded());
        // the dialog connects to the device half a second after it opens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // showedToast matches the exact toast text, which is the two strings joined with nothing
        // between them.
        assertTrue(Waits.until(() -> ShadowToast.showedToast(("连接指纹设备失败" + "未检测到指纹设备"))));
        // Waits until the dialog has dismissed itself.
        assertTrue(Waits.until(() -> !fingerprint.isAdded()));
    }
}
