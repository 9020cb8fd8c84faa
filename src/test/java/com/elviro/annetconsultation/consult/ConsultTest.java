package com.elviro.annetconsultation.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.Server;
import com.elviro.annetconsultation.activity.ApplyReferralActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ConsultationGradeActivity;
import com.elviro.annetconsultation.activity.ConsultationRefuseActivity;
import com.elviro.annetconsultation.activity.CreateRecordSucessDialog;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.OrgFriendActivity;
import com.elviro.annetconsultation.activity.OrgFriendListNewActivity;
import com.elviro.annetconsultation.activity.ReservationConsultationActivity;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.selectconsultationmember.SelectConsultationMemberActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.chat.SignIn;
import com.elviro.annetconsultation.media.Media;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consultations and the refusal through the Messages tab, the list, the chat and their screens. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** Taps the Messages tab's entry (会诊 or 转诊) on the main screen: the screen it opens. */
    static Intent messagesEntry(int entry) {
        MainActivity main = SignIn.main().get();
        Waits.tapTab(main.findViewById(R.id.main_tablayout), 1);
        ShadowLooper.idleMainLooper();
        Waits.tap(main.findViewById(entry));
        return shadowOf(main).getNextStartedActivity();
    }

    /** The consultation list as the Messages tab opens it, on its received or (created) applied tab, its rows laid out. */
    static ConsultationListActivity openList(boolean created) {
        ConsultationListActivity list = Robolectric.buildActivity(ConsultationListActivity.class,
                messagesEntry(R.id.messages_ll_consultation)).setup().get();
        // the screen first loads its received tab; each answer replaces the rows, so a tab tapped
        // while that load is in flight can end on the received rows: tap once it has come back
        Waits.requestsDone();
        if (created) Waits.tap(list.findViewById(R.id.tv_right_tittle));
        RecyclerView recycler = list.findViewById(R.id.swipe_target);
        assertTrue(Waits.until(() -> recycler.getAdapter().getItemCount() > 0 && recycler.getChildCount() > 0));
        return list;
    }

    /** The state word a row of the consultation list shows. */
    static String state(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_consultation_state)).getText().toString();
    }

    /** Opens the consultation list as the signed-in user and taps the first one: the chat intent. */
    static Intent openFirstConsultation(boolean created) {
        ConsultationListActivity list = openList(created);
        RecyclerView recycler = list.findViewById(R.id.swipe_target);
        assertTrue(ChatTestText.shows(recycler, "会诊"));
        Waits.tap(recycler.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(Waits.until(() -> shadowOf(list).peekNextStartedActivity() != null));
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void listShowsConsultationAndOpensItsChat() {
        SignIn.as(SignIn.ZHANG);
        // the list opens on 我收到的: its marker alone shows
        ConsultationListActivity start = Robolectric.buildActivity(ConsultationListActivity.class, messagesEntry(R.id.messages_ll_consultation)).setup().get();
        assertTrue(start.findViewById(R.id.tv_tab_left_tip).isShown() && !start.findViewById(R.id.tv_tab_right_tip).isShown());
        RecyclerView rows = openList(true).findViewById(R.id.swipe_target);
        // the applicant, then the members
        assertEquals("张伟、李娜", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_consultation_name)).getText().toString());
        // its state's word, as the platform sends it with the consultation, not the unknown state's "?"
        String word = Server.post("/v3/consultation/getConsultationInfo", "{\"consultationId\":\"c1\"}").optJSONObject("data").optString("stateText");
        assertTrue(word, !word.isEmpty() && !"?".equals(word));
        assertEquals(word, state(rows, 0));
        Intent chat = openFirstConsultation(true);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("sessionType", 0));
        Consultation c = (Consultation) chat.getSerializableExtra("consultation");
        assertEquals("c1", c.getConsultationId());
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // the chat opens on its messages; the consultation's tab shows its form and the opinions, no referral answer
        assertTrue(!screen.findViewById(R.id.include_report).isShown());
        Waits.tap(screen.findViewById(R.id.tv_report));
        Waits.requestsDone();
        assertTrue(screen.findViewById(R.id.lv_consultation_opinion).isShown());
        assertTrue(screen.findViewById(R.id.ll_consultation_opinion).isShown());
        assertTrue(!screen.findViewById(R.id.tv_referral_accept).isShown());
        assertTrue(!screen.findViewById(R.id.tv_referral_reject).isShown());
        Waits.tap(screen.findViewById(R.id.tv_message));
        assertTrue(screen.findViewById(R.id.prlv_chatting).isShown());
        // a text sent there goes and reaches the other member, 李娜
        sends(screen, "请会诊");
        SignIn.as(SignIn.LI);
        java.util.List<com.tencent.TIMMessage> got = com.elviro.annetconsultation.chat.ChatTest.history(com.tencent.TIMConversationType.Group, c.getSessionId());
        assertEquals("请会诊", com.elviro.annetconsultation.chat.ChatTest.text(got.get(0)));
    }

    /** Sends a text in a consultation or referral chat: its row shows it, without the fail mark. */
    static void sends(ChatActivity chat, String text) {
        com.elviro.annetconsultation.chat.ChatTest.send(chat, text);
        android.widget.ListView messages = chat.findViewById(R.id.prlv_chatting);
        assertTrue(Waits.until(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0));
        Waits.requestsDone();
        View sent = Clinic.row(messages, messages.getAdapter().getCount() - 1);
        assertTrue(ChatTestText.shows(sent, text));
        assertTrue(!sent.findViewById(R.id.iv_fail).isShown());
    }

    /** A finished consultation of the MDT entrance offers its applicant grading in the chat; no stars gives the app's message; the scores reach the server. */
    @Test
    public void applicantGradesMembersFromChat() {
        SignIn.as(SignIn.ZHANG);
        ChatActivity open = Robolectric.buildActivity(ChatActivity.class, openFirstConsultation(true)).setup().get();
        assertEquals(View.GONE, open.findViewById(R.id.ll_chat_grade).getVisibility());
        // the platform ends c1, made through the MDT entrance
        Server.post("/v3/consultation/modifyConsultation", "{\"consultationId\":\"c1\",\"state\":\"60\",\"consultationEntrance\":\"3\"}");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, openFirstConsultation(true)).setup().get();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_chat_grade).getVisibility());
        Waits.tap(chat.findViewById(R.id.ll_chat_grade));
        ConsultationGradeActivity grade = Robolectric.buildActivity(ConsultationGradeActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertTrue(ListsTest.shows(grade.getWindow().getDecorView(), "李娜"));
        Waits.tap(grade.findViewById(R.id.tv_grade_submit));
        assertEquals(grade.getString(R.string.consult_grade_not_empty), SignIn.toast());
        LinearLayout rows = grade.findViewById(R.id.ll_grade_members);
        ((RatingBar) rows.getChildAt(0).findViewById(R.id.rb_grade_score)).setRating(4);
        Waits.tap(grade.findViewById(R.id.tv_grade_submit));
        assertTrue(Waits.until(grade::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(grade).getResultCode());
        org.json.JSONArray members = Server.post("/v3/consultation/getConsultationInfo", "{\"consultationId\":\"c1\"}")
                .optJSONObject("data").optJSONArray("members");
        assertEquals("u1002", members.optJSONObject(0).optString("userId"));
        assertEquals("4", members.optJSONObject(0).optString("score"));
        // graded: 评分 offers no second grading
        Waits.tap(chat.findViewById(R.id.ll_chat_grade));
        assertTrue(shadowOf(chat).getNextStartedActivity() == null);
    }

    /** A swipe on my consultation shows its menu, whose 转诊 makes a referral and opens its form; a long press offers 转诊 into a new consultation's form. */
    @Test
    public void swipeMenuAndLongPress() {
        SignIn.as(SignIn.ZHANG);
        ConsultationListActivity list = openList(true);
        String referralId = referralForm(list).getIntent().getStringExtra("transConsultationId");
        assertEquals("王建国", Server.post("/v3/referral/getReferralInfo/" + referralId, "{}").optJSONObject("data").optString("patientName"));

        ReservationConsultationActivity screen = transmitted(list);
        assertTrue(!"c1".equals(screen.getIntent().getStringExtra("consultationId")));
        // 初步诊断: the patient's first course (首次病程记录) as the hospital keeps it
        String diagnosis = ((TextView) screen.findViewById(R.id.view_initial_diagnosis).findViewById(R.id.tv_view_base_text)).getText().toString();
        assertTrue(diagnosis, diagnosis.startsWith("病例特点：老年男性，胸闷3年。"));
    }

    /** The invitee of a consultation made through the MDT entrance refuses it: a reason is needed (the app's message), and is handed back. */
    @Test
    public void refuseWithoutReasonRefused() {
        SignIn.as(SignIn.LI);
        Server.post("/v3/consultation/modifyConsultation", "{\"consultationId\":\"c1\",\"state\":\"20\",\"consultationEntrance\":\"3\"}");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, openFirstConsultation(false)).setup().get();
        // 邀请你加入会诊: 不接受
        assertTrue(Clinic.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // both its buttons show, each with its word
        assertEquals("接受", ((android.widget.TextView) Waits.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm))).getText().toString());
        assertEquals("不接受", ((android.widget.TextView) Waits.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_cancel))).getText().toString());
        Waits.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_cancel));
        ConsultationRefuseActivity refuse = Media.next(ConsultationRefuseActivity.class);
        Waits.tap(refuse.findViewById(R.id.tv_submit));
        assertEquals(refuse.getString(R.string.refuse_reason_not_empty), SignIn.toast());
        ((EditText) refuse.findViewById(R.id.et_referral_message)).setText("时间冲突");
        Waits.tap(refuse.findViewById(R.id.tv_submit));
        assertEquals("时间冲突", shadowOf(refuse).getResultIntent().getStringExtra("affirm"));
    }

    /** A stroke on the signature pad, 提交: the pad uploads it and closes. */
    static void sign(Activity pad) {
        View paint = pad.findViewById(R.id.iv_paint_view);
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 80, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 80, 0));
        Waits.tap(pad.findViewById(R.id.btn_submit_signature));
        assertTrue(Waits.until(pad::isFinishing));
    }

    /**
     * The opinion's 添加医嘱, then two orders (阿司匹林肠溶片 口服, 低分子肝素钙注射液 静脉滴注) each added with
     * 添加, and confirmed (确认提交) back to the chat.
     */
    static void addAdvice(ChatActivity chat) {
        Waits.tap(chat.findViewById(R.id.ll_advice_doctors_btn));
        Activity advices = Media.next(com.elviro.annetconsultation.activity.consultationadvice.ConsultationAdviceActivity.class);
        // no order yet: no 确认提交 to hand back an empty list; the first order brings it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("确认提交 with no order", !advices.findViewById(R.id.tv_advice_size_confirm).isShown());
        addOrder(advices, "阿司匹林肠溶片", "100mg", "口服");
        Waits.onScreen(advices.findViewById(R.id.tv_advice_size_confirm));
        addOrder(advices, "低分子肝素钙注射液", "4100IU", "静脉滴注");
        Waits.tap(advices.findViewById(R.id.tv_advice_size_confirm));
        handBack(chat, advices);
    }

    /**
     * 添加 on the order list: a suggested order in the two inputs named 医嘱名称 and 每次量, with its
     * frequency, a usage picked in the popup (the server's four, each with its word) and its days, added back
     * to the order list.
     */
    static void addOrder(Activity advices, String name, String dosage, String usage) {
        Waits.tap(advices.findViewById(R.id.btn_add_advice));
        Activity create = Media.next(com.elviro.annetconsultation.activity.createconsulationadvice.CreateConsulationAdviceActivity.class);
        // the close control is its art's size, not a strip across the form that closes it wherever tapped
        android.widget.ImageView quit = (android.widget.ImageView) Waits.onScreen(create.findViewById(R.id.iv_advice_quit));
        int art = quit.getDrawable().getIntrinsicWidth();
        assertTrue("close " + quit.getWidth() + " px wide, art " + art, quit.getWidth() <= art && quit.getWidth() * 4 < quit.getRootView().getWidth());
        // the two empty inputs each name what they take
        assertEquals("医嘱名称", String.valueOf(((EditText) Waits.onScreen(create.findViewById(R.id.et_advice_name))).getHint()));
        assertEquals("每次量", String.valueOf(((EditText) Waits.onScreen(create.findViewById(R.id.et_advice_per_dosage))).getHint()));
        ((EditText) create.findViewById(R.id.et_advice_name)).setText(name);
        ((EditText) create.findViewById(R.id.et_advice_per_dosage)).setText(dosage);
        Waits.tap(create.findViewById(R.id.ll_advice_frequency));
        Activity frequencies = Media.next(com.elviro.annetconsultation.activity.advicefrequencyselect.AdviceFrequencySelectActivity.class);
        Clinic.tap(frequencies.getWindow().getDecorView(), "每日一次");
        handBack(create, frequencies);
        Waits.requestsDone();
        Waits.tap(create.findViewById(R.id.ll_advice_usage));
        View usages = Clinic.popup();
        for (String word : new String[]{"口服", "静脉注射", "肌肉注射", "静脉滴注"}) assertTrue(word, ListsTest.shows(usages, word));
        Clinic.tap(usages, usage);
        Waits.tap(create.findViewById(R.id.ll_advice_days));
        Clinic.answer("确定");
        Waits.tap(create.findViewById(R.id.tv_add_advice));
        handBack(advices, create);
    }

    /**
     * An empty opinion is refused with the app's message; a written one, with two suggested orders,
     * goes on to the signature, signed, confirmed and uploaded; the report tab then shows it with its signature,
     * the consultation list the consultation's new state, and the applicant's report both orders, each with its usage.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = com.elviro.annetconsultation.shadows.ShadowCopyingBitmap.class)
    public void opinionNeedsTextThenGoesToSignature() {
        ChatActivity chat = ListsTest.reportTab();
        reads(chat);
        View box = Waits.onScreen(chat.findViewById(R.id.et_consultation_opinion));
        assertTrue("opinion box " + box.getWidth(), box.getWidth() * 2 > box.getRootView().getWidth());
        addAdvice(chat);
        String before = Server.post("/v3/consultation/getConsultationInfo", "{\"consultationId\":\"c1\"}").optJSONObject("data").optString("stateText");
        Waits.tap(chat.findViewById(R.id.tv_submit_opinion));
        assertEquals(chat.getString(R.string.consultation_suggestion_not_empty), SignIn.toast());
        ((EditText) chat.findViewById(R.id.et_consultation_opinion)).setText("建议行冠脉造影");
        Waits.tap(chat.findViewById(R.id.tv_submit_opinion));
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals("c1", next.getStringExtra("consultationId"));
        com.elviro.annetconsultation.activity.HandWrittenActivity pad =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.HandWrittenActivity.class, next).setup().get();
        sign(pad);
        shadowOf(chat).receiveResult(next, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // 提交会诊意见: confirmed
        Waits.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm));
        assertTrue(Waits.until(() -> "50".equals(Server.post("/v3/consultation/getConsultationInfo",
                "{\"consultationId\":\"c1\"}").optJSONObject("data").optString("state"))));
        Waits.requestsDone();
        // the report tab, once the app has reloaded the consultation: the opinion with its signature
        LinearLayout opinions = chat.findViewById(R.id.lv_consultation_opinion);
        assertTrue(Waits.until(() -> opinions.getChildCount() == 1));
        assertEquals("建议行冠脉造影", ((TextView) Waits.onScreen(opinions.findViewById(R.id.tv_opinion_context))).getText().toString());
        android.widget.ImageView signature = opinions.findViewById(R.id.iv_opinion_handwritten_image);
        assertTrue(Waits.until(() -> signature.getDrawable() != null));
        Waits.onScreen(signature);
        assertEquals("等待报告", state(openList(false).findViewById(R.id.swipe_target), 0));
        assertTrue(before, !"等待报告".equals(before));
        // the applicant 张伟's report tab: 李娜's two orders, each laid out with its usage
        SignIn.as(SignIn.ZHANG);
        ChatActivity applicant = Robolectric.buildActivity(ChatActivity.class, openFirstConsultation(true)).setup().get();
        Waits.tap(applicant.findViewById(R.id.tv_report));
        Waits.requestsDone();
        reads(applicant);
        View advice = applicant.findViewById(R.id.lv_consultation_opinion);
        assertTrue(Waits.until(() -> ChatTestText.shows(advice, "阿司匹林肠溶片")));
        android.widget.ListView orders = advice.findViewById(R.id.lv_doctors_advice);
        assertEquals(2, orders.getAdapter().getCount());
        assertEquals("orders laid out", 2, orders.getChildCount());
        String[][] shown = {{"阿司匹林肠溶片", "口服"}, {"低分子肝素钙注射液", "静脉滴注"}};
        for (int i = 0; i < shown.length; i++) {
            View row = orders.getChildAt(i);
            assertEquals(shown[i][0], ((TextView) Waits.onScreen(row.findViewById(R.id.tv_advice_name))).getText().toString());
            assertEquals(shown[i][1], ((TextView) Waits.onScreen(row.findViewById(R.id.tv_advice_usage))).getText().toString());
        }
    }

    /**
     * The consultation chat's bar holds back and, in the title's place, the 会诊报告 and 消息 tabs on one line;
     * the tabs and the report's patient lines each read on one line.
     */
    static void reads(ChatActivity chat) {
        View back = Waits.onScreen(chat.findViewById(R.id.iv_back));
        for (int id : new int[]{R.id.tv_report, R.id.tv_message, R.id.tv_patient_info, R.id.tv_patient_name}) {
            TextView text = (TextView) Waits.onScreen(chat.findViewById(id));
            assertTrue(text.getText() + " " + text.getWidth(), text.getLineCount() == 1 && text.getWidth() >= text.getPaint().measureText(text.getText().toString()));
        }
        int[] bar = new int[2], tab = new int[2];
        back.getLocationOnScreen(bar);
        chat.findViewById(R.id.tv_report).getLocationOnScreen(tab);
        assertTrue("tabs at " + tab[1] + ", below the bar", tab[1] < bar[1] + back.getHeight());
    }

    /** Hands the answering screen's result (the intent it built) back to the screen that started it. */
    static void handBack(Activity to, Activity answering) {
        shadowOf(to).receiveResult(answering.getIntent(), shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
    }

    /** 张伟 from the start: the Medical tab's patient list, 第一人民医院, 心内科. */
    static Activity patients() {
        return Clinic.list(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科");
    }

    /** The patient list's ⋯ and the popup's entry: the screen it starts. */
    static <T extends Activity> T patientListMenu(Activity patients, int entry, Class<T> screen) {
        Waits.tap(patients.findViewById(R.id.iv_more));
        Waits.tap(Clinic.popup().findViewById(entry));
        return Media.next(screen);
    }

    /** The patient list's ⋯ → 创建病历, the record filled in and saved: the success screen it opens. */
    static CreateRecordSucessDialog savedRecord(Activity patients) {
        return save(recordForm(patients).get());
    }

    /** 保存 on the record form: the success screen it opens. */
    static CreateRecordSucessDialog save(Activity record) {
        Waits.tap(record.findViewById(R.id.bt_create_record));
        return Media.next(CreateRecordSucessDialog.class);
    }

    /** Two pictures added to the record form one at a time (添加图片, then the group's add tile), each answered by the album as the app asks for it. */
    static void addTwoPictures(ActivityController<MedicalRecordActivity> form) {
        Activity record = form.get();
        Waits.tap(record.findViewById(R.id.ll_add_record_image));
        albumAnswers(form, "first.jpg", android.graphics.Color.RED);
        android.widget.ListView groups = record.findViewById(R.id.lv_record_image_type_lst);
        RecyclerView grid = Clinic.row(groups, 0).findViewById(R.id.nest_grid_view_record_images);
        // the group's tiles: the picture, then add and edit
        Waits.tap(Clinic.row(grid, 1));
        albumAnswers(form, "second.jpg", android.graphics.Color.BLUE);
        Waits.requestsDone();
    }

    /**
     * The album the form started answers with one picture (a file of that name, all of that colour). As on a phone, the
     * album covers the form meanwhile: the form is stopped, its window laying nothing out (Robolectric's stop() leaves the
     * window running, so it is stopped as the platform stops it), gets the picture (its upload starts) and shows again.
     */
    private static void albumAnswers(ActivityController<MedicalRecordActivity> form, String name, int colour) {
        Activity record = form.get();
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Intent asked = shadowOf(record).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        form.pause().stop();
        android.view.WindowManagerGlobal.getInstance().setStoppedState(record.getActivityToken(), true);
        Intent picked = new Intent();
        picked.setClipData(android.content.ClipData.newRawUri("", android.net.Uri.fromFile(picture)));
        shadowOf(record).receiveResult(asked, Activity.RESULT_OK, picked);
        Clinic.settle(1);
        android.view.WindowManagerGlobal.getInstance().setStoppedState(record.getActivityToken(), false);
        form.restart().start().resume();
        Clinic.settle(0.5);
    }

    /** The patient list's ⋯ → 创建病历, its name, diagnosis and complaint typed, 性别 picked: the form's screen. */
    static ActivityController<MedicalRecordActivity> recordForm(Activity patients) {
        Waits.tap(patients.findViewById(R.id.iv_more));
        Waits.tap(Clinic.popup().findViewById(R.id.ll_tab_create_record));
        Intent[] started = new Intent[1];
        assertTrue(Clinic.until(() -> (started[0] = Clinic.started("MedicalRecordActivity")) != null));
        ActivityController<MedicalRecordActivity> form = Robolectric.buildActivity(MedicalRecordActivity.class, started[0]).setup();
        Activity record = form.get();
        ((EditText) record.findViewById(R.id.et_record_name)).setText("王建国");
        ((EditText) record.findViewById(R.id.et_record_diagnosis)).setText("冠心病");
        ((EditText) record.findViewById(R.id.et_record_description)).setText("反复胸闷3年");
        // 性别: the picker opens on 男, confirmed
        Waits.tap(record.findViewById(R.id.ll_record_sex));
        Waits.tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(Waits.until(() -> "男".equals(((TextView) record.findViewById(R.id.tv_record_sex)).getText().toString())));
        return form;
    }

    /** A new record saved, 发起会诊: the consultation form it opens. */
    static ReservationConsultationActivity consultationFromNewRecord(Activity patients) {
        Activity done = savedRecord(patients);
        Waits.tap(done.findViewById(R.id.ll_send_consultation));
        return Media.next(ReservationConsultationActivity.class);
    }

    /** On a member picker: its entry, the hospital, the colleagues ticked and confirmed, each result handed back to the picker; the colleagues screen. */
    static Activity colleagues(Activity pick, int entry, String hospital, String... names) {
        Waits.tap(pick.findViewById(entry));
        Activity orgs = Media.next(OrgFriendActivity.class);
        assertTrue(ListsTest.eventuallyShows(orgs, hospital));
        Clinic.tap(orgs.findViewById(R.id.lv_org_select), hospital);
        Activity colleagues = Media.next(OrgFriendListNewActivity.class);
        RecyclerView rows = colleagues.findViewById(R.id.rv_friends_list);
        assertTrue(Waits.until(() -> rows.getChildCount() > 0));
        for (String name : names) Clinic.tap(rows, name);
        Waits.tap(colleagues.findViewById(R.id.tv_basehead_right_text));
        handBack(orgs, colleagues);
        handBack(pick, orgs);
        return colleagues;
    }

    /** The form's 选择医生, 本机构或医联体, the hospital and the colleagues picked: handed back to the form; the colleagues screen. */
    static Activity pickDoctors(Activity form, String hospital, String... names) {
        Waits.tap(form.findViewById(R.id.ll_choice_doctor));
        Activity pick = Media.next(SelectConsultationMemberActivity.class);
        Activity colleagues = colleagues(pick, R.id.rl_self_org_or_union, hospital, names);
        handBack(form, pick);
        return colleagues;
    }

    /** A swipe on the list's first row and its menu's 转诊: the referral form it opens. */
    static ApplyReferralActivity referralForm(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.swipe_target);
        ViewGroup row = (ViewGroup) recycler.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        int y = row.getTop() + row.getHeight() / 2;
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 310, y, 0));
        for (int x = 280; x >= 10; x -= 30) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 310 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, 10, y, 0));
        assertTrue(row.getScrollX() > 0);
        // the menu, laid to the right of the row's content
        View menu = ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0);
        assertEquals(list.getString(R.string.trans_consultation1), ((TextView) menu).getText().toString());
        Waits.tap(menu);
        return Media.next(ApplyReferralActivity.class);
    }

    /** A long press on the list's first row and the popup's 转发: the new consultation's form it opens. */
    static ReservationConsultationActivity transmitted(ConsultationListActivity list) {
        ((RecyclerView) list.findViewById(R.id.swipe_target)).getChildAt(0).performLongClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Waits.tap(popup.findViewById(R.id.btn_transmit));
        return Media.next(ReservationConsultationActivity.class);
    }

    /**
     * A consultation made from a new record needs a doctor (the app's message); two colleagues
     * of the own hospital are picked, it is sent, its IM group made and its chat opened; the invited
     * colleague finds it in the received tab.
     */
    @Test
    public void consultationFromRecordWithColleagues() {
        ReservationConsultationActivity form = consultationFromNewRecord(patients());
        String consultationId = form.getIntent().getStringExtra("consultationId");
        Waits.tap(form.findViewById(R.id.ll_pay_button));
        assertEquals(form.getString(R.string.please_select_consultation_doctor), SignIn.toast());
        pickDoctors(form, "第一人民医院", "王芳", "刘强");
        Waits.tap(form.findViewById(R.id.ll_pay_button));
        java.util.List<String> members = new java.util.ArrayList<>();
        assertTrue(Waits.until(() -> {
            com.tencent.TIMGroupManager.getInstance().getGroupMembers("$consultation$" + consultationId,
                    new com.tencent.TIMValueCallBack<java.util.List<com.tencent.TIMGroupMemberInfo>>() {
                        public void onError(int code, String desc) { }
                        public void onSuccess(java.util.List<com.tencent.TIMGroupMemberInfo> list) {
                            for (com.tencent.TIMGroupMemberInfo m : list) members.add(m.getUser());
                        }
                    });
            return members.containsAll(java.util.Arrays.asList("u1005", "u1006"));
        }));
        assertTrue(Waits.until(() -> shadowOf(form).peekNextStartedActivity() != null));
        assertEquals(ChatActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        SignIn.as("13800000005");
        assertTrue(ChatTestText.shows(openList(false).findViewById(R.id.swipe_target), "张伟、王芳、刘强"));
    }

    /** After 孙立 made one and signed out (我的, 设置, 系统设置, 退出登录): 张伟's consultation from a new record carries his own hospital and phone. */
    @Test
    public void consultationFromRecordAfterSignOut() {
        Activity main = Clinic.main("13800000004", "u1004");
        consultationFromNewRecord(Clinic.list(main, "城西医院", "胸外科"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity system = com.elviro.annetconsultation.account.SignIn.tap(
                com.elviro.annetconsultation.account.SignIn.mine(main, R.id.my_info_setting), R.id.rl_setting_system);
        Waits.tap(system.findViewById(R.id.btn_account_logout));
        String consultationId = consultationFromNewRecord(patients()).getIntent().getStringExtra("consultationId");
        org.json.JSONObject made = Server.post("/v3/consultation/getConsultationInfo", "{\"consultationId\":\"" + consultationId + "\"}").optJSONObject("data");
        assertEquals("第一人民医院", made.optString("orgName"));
        assertEquals("13800000001", made.optString("phone"));
    }

    /**
     * The doctor union opened as the member screen's 网络专家 (ll_union_expert) opens it for a
     * consultation: 李娜's row tapped selects her, the title's 确定(1) hands her back as the member
     * screen reads request 1002. That entry shows only in modes 1 and 6, which no caller passes, as
     * the code has it: the screen is opened with the intent the entry builds.
     */
    @Test
    public void unionExpertSelectedAndReturned() {
        com.elviro.annetconsultation.activity.DoctorUnionActivity union = union(true);
        assertTrue(Clinic.shows(union, "李娜") && Clinic.shows(union, "王芳"));
        Clinic.tap(union.findViewById(R.id.lv_docor_union_list), "李娜");
        TextView count = union.findViewById(R.id.tv_basehead_right_text);
        assertEquals(String.format(union.getString(R.string.select_member_num), 1), count.getText().toString());
        Waits.tap(count);
        assertTrue(union.isFinishing());
        java.util.HashMap<String, Object> picked = (java.util.HashMap<String, Object>) shadowOf(union).getResultIntent().getSerializableExtra("selectMap");
        assertEquals(java.util.Collections.singleton("u1002"), picked.keySet());
        assertEquals("李娜", ((com.elviro.annetconsultation.bean.ExpertBean) picked.get("u1002")).getName());
    }

    /** Signed in, the doctor union opened with the intent the member screen's 网络专家 (ll_union_expert) builds. */
    public static com.elviro.annetconsultation.activity.DoctorUnionActivity union(boolean isConsultation) {
        SignIn.as(SignIn.ZHANG);
        Intent intent = new Intent();
        intent.putExtra("isConsultation", isConsultation);
        intent.putExtra("selectMap", new java.util.LinkedHashMap<String, Object>());
        intent.putExtra("isSingleSelect", false);
        return Clinic.open(com.elviro.annetconsultation.activity.DoctorUnionActivity.class, intent);
    }

    /** Adding members who are already in the consultation gives the app's message. */
    @Test
    public void addingExistingMemberRefused() {
        SignIn.as(SignIn.ZHANG);
        Consultation c = (Consultation) openFirstConsultation(true).getSerializableExtra("consultation");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elviro.annetconsultation.activity.consultationmembers.ConsultationMemberActivity.class);
        intent.putExtra("consultation", c);
        intent.putExtra("members", c.getMembers());
        com.elviro.annetconsultation.activity.consultationmembers.ConsultationMemberActivity screen =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.consultationmembers.ConsultationMemberActivity.class, intent).setup().get();
        Waits.tap(screen.findViewById(R.id.tv_add_member));
        Intent select = shadowOf(screen).getNextStartedActivity();
        java.util.HashMap<String, Object> map = new java.util.HashMap<>();
        map.put("u1002", "李娜");
        Intent result = new Intent();
        result.putExtra("selectMap", map);
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, result);
        assertEquals("没有选择新的成员", SignIn.toast());
    }

    /** 预约会诊 on the form: the popup's pickers lie wholly on the screen; tomorrow and a time set on them by touch reach the form after 确定, yesterday is refused. */
    @Test
    public void appointmentTimeSetOnThePickers() {
        ReservationConsultationActivity form = consultationFromNewRecord(patients());
        Waits.tap(form.findViewById(R.id.ll_appointment));
        View popup = Clinic.popup();
        android.widget.DatePicker date = Waits.wholly(popup.findViewById(R.id.date_picker));
        android.widget.TimePicker time = Waits.wholly(popup.findViewById(R.id.time_picker));
        java.util.Calendar day = new java.util.GregorianCalendar(date.getYear(), date.getMonth(), date.getDayOfMonth());
        java.util.Calendar clock = new java.util.GregorianCalendar(2000, 0, 1, time.getHour(), time.getMinute());
        // the day a step on, then the minute, then the hour (a minute past 59 moves the hour too)
        step(date, "day", false);
        step(time, "minute", false);
        step(time, "hour", false);
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        clock.add(java.util.Calendar.MINUTE, 1);
        clock.add(java.util.Calendar.HOUR_OF_DAY, 1);
        Waits.tap(popup.findViewById(R.id.tv_appointment_define));
        String chosen = new java.text.SimpleDateFormat("yyyy-M-d").format(day.getTime()) + " " + new java.text.SimpleDateFormat("H:m").format(clock.getTime());
        TextView field = form.findViewById(R.id.tv_consulation_appointment_time);
        assertEquals(chosen, ((TextView) Waits.onScreen(field)).getText().toString());

        Waits.tap(form.findViewById(R.id.ll_appointment));
        View again = Clinic.popup();
        step(Waits.wholly(again.findViewById(R.id.date_picker)), "day", true);
        Waits.tap(again.findViewById(R.id.tv_appointment_define));
        assertEquals(form.getString(R.string.appointment_time_tip), SignIn.toast());
        assertEquals(chosen, field.getText().toString());
    }

    /** A touch on the upper (up) or lower third of a picker's wheel ("day", "hour", "minute"), scrolled to: it turns a step as the frames are drawn. */
    static void step(View picker, String wheel, boolean up) {
        View spinner = Waits.onScreen(picker.findViewById(android.content.res.Resources.getSystem().getIdentifier(wheel, "id", "android")));
        View root = spinner.getRootView();
        int[] at = new int[2];
        spinner.getLocationInWindow(at);
        float x = at[0] + spinner.getWidth() / 2f, y = at[1] + spinner.getHeight() * (up ? 1 : 5) / 6f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 90; frame++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }
}
