package com.elviro.annetconsultation.consult;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.ApplyReferralActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.HandWrittenActivity;
import com.elviro.annetconsultation.activity.TansconsultationListActivity;
import com.elviro.annetconsultation.activity.VideoTipActivity;
import com.elviro.annetconsultation.activity.addremoterounds.AddRemoteRoundsActivity;
import com.elviro.annetconsultation.activity.advicefrequencyselect.AdviceFrequencySelectActivity;
import com.elviro.annetconsultation.activity.chat.ChatNewActivity;
import com.elviro.annetconsultation.activity.consultationadvice.ConsultationAdviceActivity;
import com.elviro.annetconsultation.activity.consultationcenterlist.ConsultationCenterListActivity;
import com.elviro.annetconsultation.activity.createconsulationadvice.CreateConsulationAdviceActivity;
import com.elviro.annetconsultation.activity.customrecordlist.CustomRecordListActivity;
import com.elviro.annetconsultation.activity.remoterounds.RemoteRoundsActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lists of the consultation area and small screens. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** Whether the screen shows a text, in its views or in the rows its lists and recyclers make. */
    public static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.widget.ExpandableListView) {
            android.widget.ExpandableListAdapter a = ((android.widget.ExpandableListView) v).getExpandableListAdapter();
            for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                if (shows(a.getGroupView(g, true, null, (ViewGroup) v), text)) return true;
                for (int c = 0; c < a.getChildrenCount(g); c++) {
                    if (shows(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, (ViewGroup) v), text)) return true;
                }
            }
            return false;
        }
        if (v instanceof AbsListView) {
            Adapter a = ((AbsListView) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                if (shows(a.getView(i, null, (ViewGroup) v), text)) return true;
            }
            return false;
        }
        if (v instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) v;
            RecyclerView.Adapter a = r.getAdapter();
            for (int i = 0; a != null && i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder h = a.createViewHolder(r, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                if (shows(h.itemView, text)) return true;
            }
            return false;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static boolean eventuallyShows(Activity a, String text) {
        return Waits.until(() -> shows(a.getWindow().getDecorView(), text));
    }

    /** 张伟 from the start, 王建国 (第一人民医院, 心内科) picked on the Medical tab: the main screen. */
    static Activity medicalTab() {
        return Clinic.medicalTab("第一人民医院", "心内科", "王建国");
    }

    /** The Medical tab's card (its word) on the main screen: the screen it starts. */
    static <T extends Activity> T card(Activity main, String word, Class<T> screen) {
        Clinic.tap((ViewGroup) main.findViewById(R.id.tabholomedical_rv_cards), word);
        return Media.next(screen);
    }

    /**
     * My custom records list what the server holds, a record made in the app with the day it was made. Opened, it
     * shows its captioned rows, its detailed description under 收起/展开, and its two pictures, each taking the room.
     */
    @Test
    public void customRecordsListed() {
        Activity patients = ConsultTest.patients();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd ").format(new java.util.Date());
        org.robolectric.android.controller.ActivityController<com.elviro.annetconsultation.activity.MedicalRecordActivity> form = ConsultTest.recordForm(patients);
        ConsultTest.addTwoPictures(form);
        Waits.tap(form.get().findViewById(R.id.ll_case_details_switch));
        ((android.widget.EditText) form.get().findViewById(R.id.et_record_detailed_description)).setText("心电图ST段压低");
        // back from the success screen to the patient list, as a user goes (Robolectric would let the list under the open
        // success screen be tapped: 我的病历's record tap then finishes that screen inside ActivityStack's loop, which throws)
        Waits.tap(ConsultTest.save(form.get()).findViewById(R.id.iv_creat_record_sucess_back));
        CustomRecordListActivity a = ConsultTest.patientListMenu(patients, R.id.ll_read_my_create_record, CustomRecordListActivity.class);
        assertTrue(eventuallyShows(a, "王建国"));
        // the seeded record was made on 2024-06-03: today's date is the new record's
        assertTrue(shows(a.findViewById(R.id.record_list_swipe_menu_recycle_view), today));

        Clinic.tap(a.findViewById(R.id.record_list_swipe_menu_recycle_view), today);
        Activity record = Clinic.next("CustomRecordPhotoActivity");
        android.widget.AdapterView<?> top = record.findViewById(R.id.hlv_top_tab);
        assertTrue(Clinic.until(() -> top.getChildCount() == 2));
        // the overview: the record's rows with their captions; the detailed description shown by the switch
        onScreen(record.findViewById(R.id.sv_current_medical_history), "诊断");
        View details = record.findViewById(R.id.tv_record_detailed_description);
        org.junit.Assert.assertFalse(details.isShown());
        Waits.tap(record.findViewById(R.id.ll_case_details_switch));
        assertEquals("心电图ST段压低", ((android.widget.TextView) Waits.onScreen(details)).getText().toString());
        // the pictures' tab: a picture taking the room above its two thumbnails, the second one picked
        Clinic.tapItem(top, top.getChildAt(1));
        View picture = Waits.onScreen(record.findViewById(R.id.iv_current_image));
        assertTrue(picture.getHeight() > picture.getRootView().getHeight() / 2);
        android.widget.AdapterView<?> bottom = record.findViewById(R.id.hlv_bottom_tab);
        assertTrue(Clinic.until(() -> bottom.getChildCount() == 2));
        Clinic.tapItem(bottom, bottom.getChildAt(1));
        // back to the record's rows
        Clinic.tapItem(top, top.getChildAt(0));
        onScreen(record.findViewById(R.id.sv_current_medical_history), "诊断");
    }

    /** The view under in showing the text, once a user can see it (Waits.onScreen). */
    static View onScreen(View in, String text) {
        android.widget.TextView found = Clinic.find(in, text);
        assertTrue("shows " + text + " in:\n" + Clinic.text(in), found != null);
        return Waits.onScreen(found);
    }

    /** The referral sent to me is listed under reception and opens; my refusal with a reason reaches the server. */
    @Test
    public void referralOpensAndIsAnswered() {
        SignIn.as(SignIn.LI);
        TansconsultationListActivity a = Robolectric.buildActivity(TansconsultationListActivity.class,
                ConsultTest.messagesEntry(R.id.messages_ll_referral)).setup().get();
        android.widget.ListView list = a.findViewById(R.id.lv_consultation_list);
        assertTrue(eventuallyShows(a, "陈秀英的转诊"));
        // each row shows its state's word and its application time
        assertTrue(shows(list, "待接受"));
        assertTrue(shows(list, "2024-06-04 09:30:00"));
        Clinic.tap(list, "陈秀英的转诊");
        assertTrue(Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        com.elviro.annetconsultation.activity.ChatActivity chat = Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.ChatActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // its messages: a text sent there goes
        Waits.tap(chat.findViewById(R.id.tv_message));
        ConsultTest.sends(chat, "已收到");
        // the referral's form, on its tab (病历申请列表), shows its application time, offers 接受 and 拒绝 and no consultation opinion
        Waits.tap(chat.findViewById(R.id.tv_report));
        Waits.requestsDone();
        assertTrue(shows(chat.findViewById(R.id.include_report), "申请时间：2024-06-04 09:30:00"));
        assertTrue(chat.findViewById(R.id.tv_referral_accept).isShown());
        assertTrue(!chat.findViewById(R.id.tv_submit_opinion).isShown());
        // the hospital it goes to, from the referral's members, and its ICD-10 code
        assertEquals("第二中心医院", ((android.widget.TextView) chat.findViewById(R.id.tv_referral_org_name)).getText().toString());
        assertEquals("J18.9 肺炎", ((android.widget.TextView) chat.findViewById(R.id.tv_referral_icd)).getText().toString());
        Waits.tap(chat.findViewById(R.id.tv_referral_reject));
        Intent ask = shadowOf(chat).getNextStartedActivity();
        com.elviro.annetconsultation.activity.ReferralDialog reason = Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.ReferralDialog.class, ask).setup().get();
        ((android.widget.EditText) reason.findViewById(R.id.et_referral_message)).setText("床位已满");
        Waits.tap(reason.findViewById(R.id.tv_submit));
        shadowOf(chat).receiveResult(ask, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        assertTrue(Waits.until(() -> "床位已满".equals(com.elviro.annetconsultation.account.Server.post(
                "/v3/referral/getReferralInfo/r1", "{}").optJSONObject("data").optString("referralOpinion"))));
        assertEquals("2", com.elviro.annetconsultation.account.Server.post(
                "/v3/referral/getReferralInfo/r1", "{}").optJSONObject("data").optString("state"));
        // the list, opened again, shows the referral refused
        TansconsultationListActivity again = Robolectric.buildActivity(TansconsultationListActivity.class,
                ConsultTest.messagesEntry(R.id.messages_ll_referral)).setup().get();
        assertTrue(eventuallyShows(again, "已拒绝"));
    }

    /** A consultation made from a new record lists the consultation centres of the doctor's hospital; an expert picked there becomes its member. */
    @Test
    public void memberPickedFromOwnHospitalsCentre() {
        com.elviro.annetconsultation.activity.ReservationConsultationActivity form = ConsultTest.consultationFromNewRecord(ConsultTest.patients());
        Waits.tap(form.findViewById(R.id.ll_choice_doctor));
        Intent pickIntent = shadowOf(form).getNextStartedActivity();
        Activity pick = Robolectric.buildActivity(com.elviro.annetconsultation.activity.selectconsultationmember.SelectConsultationMemberActivity.class,
                pickIntent).setup().get();
        Waits.tap(pick.findViewById(R.id.rl_consultation_center));
        Intent centresIntent = shadowOf(pick).getNextStartedActivity();
        ConsultationCenterListActivity centres = Robolectric.buildActivity(ConsultationCenterListActivity.class, centresIntent).setup().get();
        assertTrue(eventuallyShows(centres, "第一人民医院会诊中心"));
        android.widget.ExpandableListView list = centres.findViewById(R.id.elv_consultation_center);
        // the hospital's group opens on a tap; its centre is then tapped
        Clinic.tap(list, "第一人民医院会诊中心");
        assertTrue(shows(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), "心血管专家组"));
        assertTrue(Waits.until(() -> ChatTestText.shows(list, "心血管专家组")));
        // the centre's row, tapped where the list lays it out; its listener opens the experts and leaves the click unconsumed
        View centre = Clinic.find(list, "心血管专家组");
        while (centre.getParent() != list) centre = (View) centre.getParent();
        Clinic.tapItem(list, centre);
        Intent expertsIntent = shadowOf(centres).getNextStartedActivity();
        Activity experts = Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.consultationcenterexpertlist.ConsultationCenterExpertListActivity.class, expertsIntent).setup().get();
        assertTrue(eventuallyShows(experts, "王芳"));
        android.widget.ExpandableListView rows = experts.findViewById(R.id.elv_expert_list);
        int expert = rows.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0));
        rows.setSelection(expert);
        assertTrue(Waits.until(() -> rows.getFirstVisiblePosition() <= expert && expert <= rows.getLastVisiblePosition()));
        Waits.tap(rows.getChildAt(expert - rows.getFirstVisiblePosition()).findViewById(R.id.ll_org_friend_item));
        Waits.tap(experts.findViewById(R.id.tv_basehead_right_text));
        shadowOf(centres).receiveResult(expertsIntent, shadowOf(experts).getResultCode(), shadowOf(experts).getResultIntent());
        shadowOf(pick).receiveResult(centresIntent, shadowOf(centres).getResultCode(), shadowOf(centres).getResultIntent());
        shadowOf(form).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(shows(form.findViewById(R.id.lv_members), "王芳"));
    }

    /** The empty chat screen opens. */
    @Test
    public void emptyChatScreenOpens() {
        assertTrue(Robolectric.buildActivity(ChatNewActivity.class).setup().get() != null);
    }

    /** 李娜 from the start: her consultation c1's chat, on its opinion tab. */
    public static ChatActivity reportTab() {
        SignIn.as(SignIn.LI);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ConsultTest.openFirstConsultation(false)).setup().get();
        Waits.tap(chat.findViewById(R.id.tv_report));
        Waits.requestsDone();
        return chat;
    }

    /** The opinion's 添加视频 (a video consultation) shows the video tip, which confirms and closes. */
    @Test
    public void videoTipConfirms() {
        ChatActivity chat = reportTab();
        Waits.tap(chat.findViewById(R.id.ll_add_video));
        VideoTipActivity a = Media.next(VideoTipActivity.class);
        Waits.tap(a.findViewById(R.id.ll_finsh));
        assertTrue(a.isFinishing());
    }

    /** The chat's 添加医嘱, a new advice's frequency: the frequencies come from the server; a tap hands the chosen one back. */
    @Test
    public void frequencyChosenFromServerList() {
        ChatActivity chat = reportTab();
        Waits.tap(chat.findViewById(R.id.ll_advice_doctors_btn));
        Activity advices = Media.next(ConsultationAdviceActivity.class);
        Waits.tap(advices.findViewById(R.id.btn_add_advice));
        Activity create = Media.next(CreateConsulationAdviceActivity.class);
        Waits.tap(create.findViewById(R.id.ll_advice_frequency));
        AdviceFrequencySelectActivity a = Media.next(AdviceFrequencySelectActivity.class);
        assertTrue(eventuallyShows(a, "每日两次"));
        Clinic.tap(a.findViewById(R.id.lv_advice_frequency_select), "每日两次");
        assertTrue(a.isFinishing());
        com.elviro.annetconsultation.bean.AdviceFrequencyBean chosen = (com.elviro.annetconsultation.bean.AdviceFrequencyBean)
                org.robolectric.Shadows.shadowOf(a).getResultIntent().getSerializableExtra("adviceFrequencyBean");
        org.junit.Assert.assertEquals("bid", chosen.getFrequencyCode());
    }

    /** The chat's 添加医嘱 opened offline: the usage list still offers the built-in usages. */
    @Test
    public void usagesOfferedOffline() {
        ChatActivity chat = reportTab();
        Waits.tap(chat.findViewById(R.id.ll_advice_doctors_btn));
        Activity advices = Media.next(ConsultationAdviceActivity.class);
        Waits.requestsDone();
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Waits.tap(advices.findViewById(R.id.btn_add_advice));
        Activity create = Media.next(CreateConsulationAdviceActivity.class);
        Waits.requestsDone();
        Waits.tap(create.findViewById(R.id.ll_advice_usage));
        assertTrue(shows(Clinic.popup(), "口服"));
    }

    /** An order tapped on the order list opens on the form; closed there unchanged, it stays on the list. */
    @Test
    public void orderOpenedAndClosedStaysListed() {
        ChatActivity chat = reportTab();
        Waits.tap(chat.findViewById(R.id.ll_advice_doctors_btn));
        Activity advices = Media.next(ConsultationAdviceActivity.class);
        ConsultTest.addOrder(advices, "阿司匹林肠溶片", "100mg", "口服");
        Clinic.tap(advices.findViewById(R.id.recycler_view), "阿司匹林肠溶片");
        Activity create = Media.next(CreateConsulationAdviceActivity.class);
        Waits.tap(create.findViewById(R.id.iv_advice_quit));
        ConsultTest.handBack(advices, create);
        assertTrue(eventuallyShows(advices, "阿司匹林肠溶片"));
        assertEquals("建议医嘱：1", ((android.widget.TextView) advices.findViewById(R.id.tv_advice_size)).getText().toString());
    }

    /** A patient's consultations, for the hospital and patient the patient screens pass; a swipe on the row shows its menu, whose 转诊 opens the referral form. */
    @Test
    public void patientConsultationsListed() {
        SignIn.as(SignIn.ZHANG);
        com.elviro.annetconsultation.bean.NewHospitalBean hospital = new com.elviro.annetconsultation.bean.NewHospitalBean();
        hospital.setOrgCode("H001");
        com.elviro.annetconsultation.bean.PatientBean patient = new com.elviro.annetconsultation.bean.PatientBean();
        patient.setPatientSno("ZY2024001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.elviro.annetconsultation.activity.patientconsultationlist.PatientConsultationListActivity.class);
        intent.putExtra("hospital", hospital);
        intent.putExtra("patient", patient);
        Activity a = Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.patientconsultationlist.PatientConsultationListActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.swipe_target);
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        assertTrue(Clinic.until(() -> list.getChildCount() == 1));
        ApplyReferralActivity form = ConsultTest.referralForm(a);
        assertEquals("王建国", ((com.elviro.annetconsultation.bean.PatientBean) form.getIntent().getSerializableExtra("patient")).getPatientName());
    }

    /** The Medical tab's 远程查房 lists the rounds of the patient picked there. */
    @Test
    public void remoteRoundsOfFocusPatientListed() {
        assertTrue(eventuallyShows(card(medicalTab(), "远程查房", RemoteRoundsActivity.class), "患者胸闷缓解"));
    }

    /** A round needs content (the app's message); with content and a signature it is saved and listed. */
    @Test
    @org.robolectric.annotation.Config(shadows = com.elviro.annetconsultation.shadows.ShadowCopyingBitmap.class)
    public void remoteRoundCreatedAfterSignature() {
        Activity main = medicalTab();
        Activity rounds = card(main, "远程查房", RemoteRoundsActivity.class);
        Waits.tap(rounds.findViewById(R.id.iv_basehead_right));
        Activity add = Media.next(AddRemoteRoundsActivity.class);
        Waits.tap(add.findViewById(R.id.tv_basehead_right_text));
        org.junit.Assert.assertEquals("请添加远程查房信息", SignIn.toast());
        ((android.widget.EditText) add.findViewById(R.id.et_remote_rounds)).setText("夜间无胸痛，继续观察");
        Waits.tap(add.findViewById(R.id.tv_basehead_right_text));
        HandWrittenActivity pad = Media.next(HandWrittenActivity.class);
        ConsultTest.sign(pad);
        ConsultTest.handBack(add, pad);
        assertTrue(Waits.until(() -> "已保存".equals(SignIn.toast())));
        org.junit.Assert.assertFalse("the wait is gone once saved", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // back on the main screen a moment later (it ignores a second start of a screen within 500 ms), 远程查房 again
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(eventuallyShows(card(main, "远程查房", RemoteRoundsActivity.class), "夜间无胸痛"));
        Waits.tap(add.findViewById(R.id.ll_add_record_image));
        org.junit.Assert.assertNotNull(org.robolectric.Shadows.shadowOf(add).getNextStartedActivity());
    }
}
