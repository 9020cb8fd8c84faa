/*
 * Drives MainActivity after a sign-in with the hospital bound through Clinic.bind, tapping tabs
 * and cards as a user would. The checks cover the tab titles and the double-back toast, the
 * Medical tab's hospital name, and the Found tab's tools, which open the anesthesia board, a web
 * page or an APK install. They also cover the Mine tab's guide cards and its settings entry. Each
 * check reads the intents the taps start from Robolectric's started-activity queue. Setup empties
 * that queue first, and nextScreen or getNextStartedActivity removes each intent as it is read, so
 * a test sees only the screens its own taps opened.
 */
package com.elviro.annetconsultation.start;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.AnesthesiaActivity;
import com.elviro.annetconsultation.activity.SettingAccountActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.fragment.found.FoundFragment;
import com.elviro.annetconsultation.fragment.foundtool.FoundToolFragment;
import com.elviro.annetconsultation.fragment.myinformation.MyInformationFragment;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, signed in with the doctor's hospital bound. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTest {

    /**
     * Set in openMain before every test and shared by the helpers below.
     */
    private MainActivity main;

    @Before
    public void openMain() {
        Session.grantPermissions();
        Session.signIn();
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Session.main();
        com.elviro.annetconsultation.patients.Clinic.bind(screen, "第一人民医院");
        main = screen.get();
        // Drops the intents started while signing in and opening the main screen, so the first
        // intent a test reads comes from its own tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Starts the recursive search at the activity's own fragment manager.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        return fragment(main.getSupportFragmentManager(), type);
    }

    /** The fragment of that type, looked for in the tabs' own pages too (a tab's pager keeps them in its child manager). */
    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentManager manager, Class<T> type) {
        // Depth-first in manager order: a fragment of the wanted type is returned before its
        // children are searched, and the first match wins. Null means no match anywhere in the
        // tree.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // Only added fragments have their child managers searched; fragments that are not
            // added are skipped.
            T page = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private void selectTab(int index) {
        Waits.tapTab(main.findViewById(R.id.main_tablayout), index);
        // Runs the main looper's queued work, so the selected tab's page fragment exists before
        // fragment() looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String nextScreen() {
        // The wait's result is ignored. If nothing was started, getNextStartedActivity gives null
        // and this returns null, so the caller's assertEquals fails on the value.
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Four tabs, Medical first; back asks to be pressed twice to leave. */
    @Test
    public void fourTabsAndDoubleBack() {
        TabLayout tabs = main.findViewById(R.id.main_tablayout);
        List<String> titles = new ArrayList<>();
        // Titles come from the text view in each tab's custom view, not from the tab's own text.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_home_item_name)).getText().toString());
        }
        assertEquals(4, tabs.getTabCount());
        assertEquals(main.getString(R.string.main_tab_medical), titles.get(0));
        assertEquals(main.getString(R.string.main_tab_mine), titles.get(3));
        Waits.tapTab(tabs, 3);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        // A single back key-up is sent straight to the activity. The first press only shows the
        // press-again toast.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(Waits.until(() -> ShadowToast.showedToast(main.getString(R.string.twice_click_quit_qpp))));
    }

    /** The Medical tab shows the bound hospital. */
    @Test
    public void medicalTabShowsHospital() {
        assertEquals("第一人民医院", ((TextView) main.findViewById(R.id.tabholomedical_tv_hospital)).getText().toString());
    }

    /** The Found tab's tools open the anesthesia board; its sub-tabs are there. */
    @Test
    public void foundToolsOpenAnesthesiaBoard() {
        selectTab(2);
        FoundFragment found = fragment(FoundFragment.class);
        assertNotNull(found);
        TabLayout foundTabs = found.getView().findViewById(R.id.tl_found_tab);
        assertTrue(foundTabs.getTabCount() >= 1);
        FoundToolFragment tools = fragment(FoundToolFragment.class);
        RecyclerView services = tools.getView().findViewById(R.id.rv_service);
        // Adapter position 1 must already be laid out, because findViewHolderForAdapterPosition
        // returns null for a row with no view.
        Waits.tap(services.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(AnesthesiaActivity.class.getName(), nextScreen());
    }

    /** The dean cockpit card asks the server for the page of the bound hospital and opens it in the web view. */
    @Test
    public void foundCockpitOpensWebPage() throws Exception {
        selectTab(2);
        FoundToolFragment tools = fragment(FoundToolFragment.class);
        RecyclerView services = tools.getView().findViewById(R.id.rv_service);
        String cockpit = main.getString(R.string.found_cockpit);
        // The cockpit card is found by its visible text, not by its position. If no card matches,
        // nothing is tapped and the wait below runs out.
        for (int i = 0; i < services.getAdapter().getItemCount(); i++) {
            android.view.View item = services.findViewHolderForAdapterPosition(i).itemView;
            if (hasText(item, cockpit)) {
                Waits.tap(item);
                break;
            }
        }
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("webUrl");
        // The expected URL is built from the annet.server system property. The page is then
        // actually fetched, and its body must contain the given text.
        assertEquals("http://" + System.getProperty("annet.server") + "/deanCockpit/index.html", url);
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("院长驾驶舱"));
        }
    }

    /** The digital operating-room plug-in isn't installed: confirmed, it is downloaded from the server and handed to the installer. */
    @Test
    public void foundPluginDownloadedAndInstalled() {
        selectTab(2);
        FoundToolFragment tools = fragment(FoundToolFragment.class);
        RecyclerView services = tools.getView().findViewById(R.id.rv_service);
        String plugin = main.getString(R.string.found_digitalor);
        for (int i = 0; i < services.getAdapter().getItemCount(); i++) {
            android.view.View item = services.findViewHolderForAdapterPosition(i).itemView;
            if (hasText(item, plugin)) {
                Waits.tap(item);
                break;
            }
        }
        // The confirmation may be a framework AlertDialog or a support AlertDialog. Both expose
        // the positive button under the same constant, so each branch taps the same button.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            Waits.tap(((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        } else {
            Waits.tap(((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        }
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent's data URI path points to the downloaded file, which must be
        // non-empty.
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the given string exactly;
     * contentEquals compares the characters of the CharSequence.
     */
    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mine's five help cards open their guides in the web view (the third the DICOM guide, asked
     * for on the tap). The app opens one screen at most once in 500 ms: the user's taps are apart.
     */
    @Test
    public void mineHelpCardsOpenGuides() {
        selectTab(3);
        MyInformationFragment mine = fragment(MyInformationFragment.class);
        RecyclerView help = mine.getView().findViewById(R.id.my_info_help_rv);
        // The expected URL for card i is built from pages[i]; for i = 2 that is the guide's
        // dicom.html page.
        String[] pages = {"user", "records", "dicom", "consultation", "referral"};
        for (int i = 0; i < pages.length; i++) {
            int card = i;
            boolean[] tapped = {false};
            // the guides come from the server when the tab opens: a tap before they came is refused, so the first card is tapped again
            assertTrue("card " + i, Waits.until(() -> {
                // Card 0 is scrolled to, idled 600 ms and tapped again on every poll until a
                // screen starts. Each later card is tapped only on the first poll. The 600 ms idle
                // before each tap keeps taps more than 500 ms apart.
                if (card == 0 || !tapped[0]) {
                    help.scrollToPosition(card);
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
                    Waits.tap(help.findViewHolderForAdapterPosition(card).itemView);
                    tapped[0] = true;
                }
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }));
            // Taking the intent off the queue leaves it empty, so the next card's wait reacts only
            // to that card's own start.
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://pages.hospital-a.example/guide/" + pages[i] + ".html", page.getStringExtra("webUrl"));
        }
    }

    /** Mine shows the signed-in doctor; its setting opens the settings screen. */
    @Test
    public void mineShowsDoctorAndOpensSettings() {
        selectTab(3);
        MyInformationFragment mine = fragment(MyInformationFragment.class);
        // Waits because the doctor's name appears in the view only some time after the tab opens,
        // not at once.
        assertTrue(Waits.until(() -> "张伟".contentEquals(((TextView) mine.getView().findViewById(R.id.my_info_name)).getText())));
        Waits.tap(mine.getView().findViewById(R.id.my_info_setting));
        // The settings tap must start SettingAccountActivity as the next screen.
        assertEquals(SettingAccountActivity.class.getName(), nextScreen());
    }
}
