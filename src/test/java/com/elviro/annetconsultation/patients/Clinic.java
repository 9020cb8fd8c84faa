package com.elviro.annetconsultation.patients;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.yblxt.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in doctor of these tests: 张伟 (13800000001, stubs/server-data.json) signs in on the
 * app's own LoginActivity; his bound hospital H001 comes from the app's hospital list and is kept
 * in the app's store as the patient list keeps it.
 */
public final class Clinic {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "Passw0rd!";

    private Clinic() {
    }

    /** Signs in through LoginActivity and binds the first bound hospital (H001) as a user does (bind). */
    public static NewHospitalBean signIn() {
        return bind(mainScreen(PHONE, "u1001"), "第一人民医院");
    }

    /**
     * The hospital picked as a user binds it: on the patient list the main screen's Medical tab
     * opens (list(), its department popup closed), the list then closed with its back arrow; the main
     * screen, paused under the list, resumes. The hospital the app stored.
     */
    public static NewHospitalBean bind(ActivityController<? extends Activity> main, String hospital) {
        Activity list = list(main.get(), hospital, null);
        ActivityController<Activity> listScreen = shown;
        main.pause();
        Waits.requestsDone();
        Waits.tap(list.findViewById(R.id.iv_back));
        listScreen.pause().stop().destroy();
        main.resume();
        return DbManager.getInstance().getFileStore().getHospital();
    }

    /** Signs the doctor (phone, userId) in on LoginActivity, storage mounted as on a phone; the login screen. */
    private static Activity login(String phone, String userId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the alert of a message waiting at sign-in: no media decoder here, any file plays as a plain one (as SignIn.as)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        UserSession.clearAll();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(PASSWORD);
        Waits.tap(login.findViewById(R.id.login_btn_login));
        assertTrue("signed in", Waits.until(() -> userId.equals(UserSession.getUserId()) && login.isFinishing()));
        return login;
    }

    /** Signs the doctor in on LoginActivity; the main screen the sign-in starts, set up. */
    public static Activity main(String phone, String userId) {
        Activity main = mainScreen(phone, userId).get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    static ActivityController<com.elviro.annetconsultation.activity.main.MainActivity> mainScreen(String phone, String userId) {
        Intent next = shadowOf(login(phone, userId)).getNextStartedActivity();
        return Robolectric.buildActivity(com.elviro.annetconsultation.activity.main.MainActivity.class, next).setup();
    }

    /**
     * The Medical tab's 患者列表 card opens the patient list; the hospital is picked in the list's
     * own popup and confirmed, then the department (with none, its popup is closed): the list, showing
     * the department's patients.
     */
    public static Activity list(Activity main, String hospital, String department) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(main.findViewById(R.id.tabholomedical_rv_cards), "患者列表");
        Activity list = next("PatientListNewActivity");
        settle(1);
        if (!showing() || find(popup(), hospital) == null) {
            Waits.tap(list.findViewById(R.id.iv_more));
        }
        assertTrue("hospitals", until(() -> showing() && find(popup(), hospital) != null));
        tap(popup(), hospital);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        if (department == null) {
            assertTrue("departments", until(() -> popup() != null && popup().findViewById(R.id.iv_department_back) != null));
            Waits.tap(popup().findViewById(R.id.iv_department_back));
            return list;
        }
        assertTrue("departments", until(() -> popup() != null && find(popup(), department) != null));
        tap(popup(), department);
        return list;
    }

    /** Whether the popup window shown last is still showing (a list opened again shows none at first: the one shown last is the list before's). */
    static boolean showing() {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing();
    }

    /**
     * The patient picked on the list as list() opens it; the main screen then shows the patient, its
     * tabs loaded (their loaders share the record caches the cards' screens read).
     */
    public static Activity pick(Activity main, String hospital, String department, String patient) {
        Activity list = list(main, hospital, department);
        assertTrue(shows(list, patient));
        tap(list.findViewById(R.id.vp_patient_list), patient);
        assertTrue(shows(main, patient));
        Waits.requestsDone();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** Taps the Medical tab's card (its whole name) of the patient shown; the screen it starts, set up. */
    public static Activity card(Activity main, String card) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ViewGroup cards = main.findViewById(R.id.medicalhistory_rv_cards);
        java.util.List<View> rows = rows(cards);
        for (int i = 0; i < rows.size(); i++) {
            if (text(rows.get(i)).trim().equals(card)) {
                View row = row(cards, i);
                assertTrue(card + " laid out", row != null);
                Waits.tap(row);
            }
        }
        return next("");
    }

    /** The screen next() built last, as the host keeps it. */
    private static ActivityController<Activity> shown;

    /** The screen the app started whose class name ends with name (those before it passed over), built from the app's intent and set up. */
    public static Activity next(String name) {
        Intent[] next = new Intent[1];
        assertTrue("opens " + name, until(() -> (next[0] = started(name)) != null));
        try {
            shown = Robolectric.buildActivity((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup();
            return shown.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The Messages tab's 会诊, on its 我申请的 tab if applied: the first consultation's (c1, 王建国, by 张伟 with 李娜) chat. */
    public static Activity chat(Activity main, boolean applied) {
        Waits.tapTab(main.findViewById(R.id.main_tablayout), 1);
        Waits.tap(main.findViewById(R.id.messages_ll_consultation));
        Activity list = next("ConsultationListActivity");
        Waits.requestsDone();
        if (applied) {
            Waits.tap(list.findViewById(R.id.tv_right_tittle));
        }
        ViewGroup rows = list.findViewById(R.id.swipe_target);
        assertTrue(until(() -> rows.getChildCount() > 0));
        Waits.tap(row(rows, 0));
        return next("ChatActivity");
    }

    /** The consultation chat's 消息, 更多 (the input bar's +), 病历: the record picker's patient list it opens. */
    public static Activity recordPicker(Activity chat) {
        Waits.tap(chat.findViewById(R.id.tv_message));
        Waits.tap(chat.findViewById(R.id.iv_add));
        Waits.tap(chat.findViewById(R.id.ll_chat_record));
        return next("PatientListActivity");
    }

    /** Text of every visible TextView under the view. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            java.util.List<View> rows = rows((ViewGroup) view);
            if (rows.size() > ((ViewGroup) view).getChildCount()) {
                for (View row : rows) {
                    collect(row, out);
                }
                return;
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The rows a list's adapter makes, read for their text (a tap goes to the row the list lays out). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static java.util.List<View> rows(ViewGroup list) {
        java.util.List<View> rows = new java.util.ArrayList<>();
        try {
            if (list instanceof android.widget.AdapterView && ((android.widget.AdapterView) list).getAdapter() != null) {
                android.widget.Adapter adapter = ((android.widget.AdapterView) list).getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    rows.add(adapter.getView(i, null, list));
                }
            } else if (list instanceof android.support.v7.widget.RecyclerView
                    && ((android.support.v7.widget.RecyclerView) list).getAdapter() != null) {
                android.support.v7.widget.RecyclerView.Adapter adapter = ((android.support.v7.widget.RecyclerView) list).getAdapter();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    rows.add(holder.itemView);
                }
            }
        } catch (RuntimeException e) {
            System.out.println("rows of " + list + ": " + e);
        }
        return rows;
    }

    /** The visible TextView showing the text (contained), or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            java.util.List<View> rows = rows((ViewGroup) view);
            if (rows.size() > ((ViewGroup) view).getChildCount()) {
                for (View row : rows) {
                    TextView found = find(row, text);
                    if (found != null) {
                        return found;
                    }
                }
                return null;
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the row showing the text where the screen lays it out (Waits.tap): the nearest view that
     * takes clicks, or its list's item; a list's row off the screen is scrolled to first.
     */
    public static void tap(View root, String text) {
        Waits.until(() -> find(root, text) != null);
        assertTrue("shows " + text + " in:\n" + text(root), tapIn(root, text));
        until(() -> true);
    }

    /** Taps the list's row at position where the list lays it out, the list scrolled to it (row, tapItem). */
    public static void tapRow(android.widget.AdapterView<?> list, int position) {
        View row = row(list, position);
        assertTrue("row " + position + " laid out", row != null);
        tapItem(list, row);
    }

    /** Taps a list's laid-out row as a user does: Waits.tap's checks, then the row's click or the list's item click. */
    public static boolean tapItem(android.widget.AdapterView<?> list, View row) {
        Waits.tap(row);
        return itemClick(list, row);
    }

    private static boolean itemClick(android.widget.AdapterView<?> list, View row) {
        int position = list.getPositionForView(row);
        return row.hasOnClickListeners() || list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * The list's row at the adapter position where the list lays it out (once the main looper has run
     * the layout a list just shown or filled waits for), the list scrolled to it as a user's swipe
     * does; null for a list that gives it no room.
     */
    public static View row(ViewGroup list, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (!list.isShown() || list.getWidth() <= 0 || list.getHeight() <= 0) {
            return null;
        }
        java.util.function.Supplier<View> laidOut;
        if (list instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) list;
            recycler.scrollToPosition(position);
            laidOut = () -> recycler.isLayoutRequested() || recycler.hasPendingAdapterUpdates() || recycler.isAnimating()
                    || recycler.findViewHolderForAdapterPosition(position) == null ? null : recycler.findViewHolderForAdapterPosition(position).itemView;
        } else if (list instanceof android.widget.AbsListView) {
            android.widget.AbsListView rows = (android.widget.AbsListView) list;
            if (position < rows.getFirstVisiblePosition() || position > rows.getLastVisiblePosition()) {
                rows.setSelection(position);
            }
            laidOut = () -> rows.isLayoutRequested() ? null : rows.getChildAt(position - rows.getFirstVisiblePosition());
        } else {
            return null;
        }
        for (int frame = 0; frame < 20; frame++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            View row = laidOut.get();
            if (row != null && row.isShown() && row.getWidth() > 0 && row.getHeight() > 0) {
                return row;
            }
        }
        return null;
    }

    private static boolean tapIn(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                if (view.getParent() instanceof android.widget.AdapterView) {
                    Waits.tap(view);
                    return itemClick((android.widget.AdapterView<?>) view.getParent(), view);
                }
                view = (View) view.getParent();
            }
            if (!view.hasOnClickListeners()) {
                return view.performClick();
            }
            Waits.tap(view);
            return true;
        }
        if (view instanceof ViewGroup) {
            java.util.List<View> rows = rows((ViewGroup) view);
            if (rows.size() > ((ViewGroup) view).getChildCount()) {
                for (int i = 0; i < rows.size(); i++) {
                    if (find(rows.get(i), text) == null) {
                        continue;
                    }
                    View row = row((ViewGroup) view, i);
                    assertTrue(text + " laid out on the screen in " + view, row != null);
                    return tapIn(row, text);
                }
                return false;
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text) != null) {
                    return tapIn(((ViewGroup) view).getChildAt(i), text);
                }
            }
        }
        return false;
    }

    /** The popup window shown last. */
    public static View popup() {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    /** Waits.until, with the main looper's clock moving on (frames, delayed posts) meanwhile. */
    public static boolean until(java.util.function.BooleanSupplier condition) {
        return Waits.until(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Waits until the activity shows the text; fails with what it shows if it never does. */
    public static boolean shows(Activity activity, String text) {
        boolean shown = until(() -> text(activity).contains(text));
        assertTrue("shows " + text + " in:\n" + text(activity), shown);
        return true;
    }

    /** Lets the screen's work run for about the given seconds. */
    public static void settle(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        Waits.until(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return System.currentTimeMillis() > end;
        });
    }

    /** The screen started with the intent (its class set here), set up. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * From the start as a user goes: signs in on LoginActivity, opens the main screen it starts,
     * taps the Medical tab's 患者列表 card, picks the hospital in the list's popup, then the
     * department, and taps the patient. Answers the main screen, the patient its focus patient.
     */
    public static Activity medicalTab(String hospital, String department, String patient) {
        return pick(main(PHONE, "u1001"), hospital, department, patient);
    }

    /** Waits for the dialog shown last to offer the button (its text), and taps it. */
    public static void answer(String button) {
        assertTrue("dialog with " + button, until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), button) != null));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /** The next screen started whose class name ends with the name (screens started before it passed over), or null. */
    public static Intent started(String name) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith(name)) {
                return next;
            }
        }
        return null;
    }
}
