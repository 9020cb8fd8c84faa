package com.elviro.annetconsultation.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.yblxt.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's camera: Robolectric's camera stands in for the device's back camera. */
public final class Media {

    private Media() {
    }

    static void cameraPresent() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** A small PDF of the given number of pages. */
    static byte[] pdf(int pages) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) {
                doc.addPage(new PDPage(new PDRectangle(90, 120)));
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Puts a file on the stand-in server at path (its upload route). */
    static void serve(String path, byte[] bytes) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("annet.server") + "/upload" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        c.getInputStream().close();
    }

    /** Signs the doctor in on the app's sign-in screen: the main screen it starts. */
    static Activity main() {
        return Clinic.main(Clinic.PHONE, "u1001");
    }

    /** The main screen's tab at index: taps the laid-out row of the list (its id) that shows name. */
    static Activity tab(Activity main, int index, int list, String name) {
        Waits.tapTab(main.findViewById(R.id.main_tablayout), index);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Clinic.tap(main.findViewById(list), name);
        return main;
    }

    /** Signs in; the Found tab's tool named name tapped; the main screen is returned. */
    static Activity foundTool(String name) {
        return tab(main(), 2, R.id.rv_tool, name);
    }

    /** Signs in; the Mine tab's 在线客服: its chat, set up. */
    static ChatActivity serviceChat() {
        tab(main(), 3, R.id.my_info_personage_rv, "在线客服");
        return next(ChatActivity.class);
    }

    /** The next screen the app started (of that class), set up. */
    public static <T extends Activity> T next(Class<T> screen) {
        assertTrue(screen.getSimpleName(), Clinic.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Holds view pressed where the screen shows it, and lets go (hold-to-talk). */
    static void hold(View view) {
        Waits.onScreen(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Taps the grid tile at position where the grid lays it out, the grid scrolled to it as a user's swipe. */
    static void tile(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        Waits.tap(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A finger drawn across view from one point to another. */
    static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
