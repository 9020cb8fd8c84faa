package com.elviro.annetconsultation;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Work that crosses threads (Volley, okhttp, the SDK stand-ins) answers on the main looper: runs
 * the main looper until the condition holds, for at most ten seconds.
 */
public final class Waits {

    private Waits() {
    }

    public static boolean until(BooleanSupplier condition) {
        return until(condition, 10000);
    }

    private static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Taps a view as a user would: once the main looper has laid the screen out, the view must be
     * shown, have a width and a height and, once its scroll parents are scrolled to it, lie on the
     * screen; a view a user can't see or reach fails the test.
     */
    public static void tap(android.view.View view) {
        onScreen(view).performClick();
    }

    /** The view, once a user can see it: shown, with a size, on the screen after its scroll parents scroll to it (tap's checks). */
    public static android.view.View onScreen(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() == android.view.View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError(name + " can't be tapped: shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight());
        }
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            throw new AssertionError(name + " lies off the screen: at " + at[0] + "," + at[1] + ", " + view.getWidth() + "x" + view.getHeight());
        }
        return view;
    }

    /** The view, shown whole: its full size visible and above the screen's bottom. */
    public static <T extends android.view.View> T wholly(T view) {
        onScreen(view);
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (shown.width() != view.getWidth() || shown.height() != view.getHeight()
                || at[1] + view.getHeight() > view.getResources().getDisplayMetrics().heightPixels) {
            throw new AssertionError(view + " at " + at[1] + ", shown " + shown);
        }
        return view;
    }

    /** The control's art carries a word: light and dark pixels on its solid shape, not one plain colour. */
    public static boolean carriesAWord(android.widget.ImageView control) {
        android.graphics.drawable.Drawable shown = control.getDrawable().getCurrent();
        if (!(shown instanceof android.graphics.drawable.BitmapDrawable)) return false;
        android.graphics.Bitmap art = ((android.graphics.drawable.BitmapDrawable) shown).getBitmap();
        int lightest = 0, darkest = 255;
        for (int x = 0; x < art.getWidth(); x++) {
            for (int y = 0; y < art.getHeight(); y++) {
                int pixel = art.getPixel(x, y);
                if (android.graphics.Color.alpha(pixel) < 255) continue;
                int grey = (android.graphics.Color.red(pixel) + android.graphics.Color.green(pixel) + android.graphics.Color.blue(pixel)) / 3;
                lightest = Math.max(lightest, grey);
                darkest = Math.min(darkest, grey);
            }
        }
        return lightest - darkest > 100;
    }

    /** The fields tell the user what each takes by a hint; password fields hide what is typed. */
    public static boolean hinted(android.app.Activity screen, boolean password, int... ids) {
        for (int id : ids) {
            android.widget.TextView field = screen.findViewById(id);
            if (field.getHint() == null || field.getHint().length() == 0) return false;
            if (password && !(field.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod)) return false;
        }
        return true;
    }

    /**
     * Taps tab {@code index} of a tab bar where the screen lays it out, and lets a second of frames
     * pass with the screen drawn, as a phone does: a pager's smooth scroll moves only on draw.
     */
    public static void tapTab(android.support.design.widget.TabLayout tabs, int index) {
        tap(((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(index));
        android.view.View root = tabs.getRootView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /**
     * Runs the main looper until the app's work in flight is done: its Volley requests, its AsyncTasks
     * and the loaders of its background loopers. Their answers go to the main looper, which Robolectric
     * clears when a test ends; a Volley answer lost that way leaves every later request to the same
     * address waiting, and a loader still running would share the next test's data connection.
     * Test classes call it after each test, and Clinic.pick once the patient shows.
     */
    public static void requestsDone() {
        try {
            java.lang.reflect.Field client = com.elviro.annetconsultation.http.NetworkClient.class.getDeclaredField("requestQueue");
            java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            client.setAccessible(true);
            current.setAccessible(true);
            java.util.Set<?> requests = (java.util.Set<?>) current.get(client.get(null));
            BooleanSupplier idle = () -> {
                synchronized (requests) {
                    if (!requests.isEmpty()) return false;
                }
                if (((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) return false;
                for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
                    if (!shadowOf(looper).isIdle()) return false;
                }
                return true;
            };
            // idle, and staying so for a tenth of a second
            until(() -> idle.getAsBoolean() && !until(() -> !idle.getAsBoolean(), 100));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
