package com.elviro.annetconsultation.consult;

import android.content.Intent;
import android.view.View;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.Server;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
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

/** The consultation's record screen, sharing, video room, hospital records and fee. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** The record screen the chat opens makes the consultation's short number, which the server keeps. */
    @Test
    public void shortNumberSavedAndShown() {
        SignIn.as(SignIn.ZHANG);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ConsultTest.openFirstConsultation(true)).setup().get();
        Waits.tap(chat.findViewById(R.id.rl_emr));
        Intent open = shadowOf(chat).getNextStartedActivity();
        ConsultationMedicalMainActivity record = Robolectric.buildActivity(ConsultationMedicalMainActivity.class, open).setup().get();
        // in a consultation: the patient's line and the record's tabs, not the plain record header
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ListsTest.shows(record.findViewById(R.id.tv_patient_info), "王建国"));
        View tab = record.findViewById(R.id.ll_con_emr);
        assertTrue(tab.isShown() && tab.getHeight() > 0);
        assertTrue(!record.findViewById(R.id.ll_consultation_medical_base_head).isShown());
        record.findViewById(R.id.fb_float_short_num).performClick();
        assertTrue(Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        String number = Server.post("/v3/consultation/getConsultationInfo", "{\"consultationId\":\"c1\"}").optJSONObject("data").optString("shortNumber");
        assertTrue(number.length() > 0);
        android.widget.TextView shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_short_num);
        assertEquals(number, shown.getText().toString());
    }

    /**
     * A new record (the patient list's ⋯, 创建病历) is shared with a colleague picked among the own hospital's: the discussion is kept by the server and its IM group made.
     * A patient's record picked in a consultation chat's 更多 → 病历 and sent from its confirm screen (default 7天) shows in the chat and reaches the other member with its time limit.
     */
    @Test
    public void shareRecordCreatesDiscussionAndGroup() {
        android.app.Activity done = ConsultTest.savedRecord(ConsultTest.patients());
        Waits.tap(done.findViewById(R.id.ll_share_friend));
        android.app.Activity select = Media.next(com.elviro.annetconsultation.activity.SelectGroupMemberActivity.class);
        assertEquals(5, select.getIntent().getIntExtra("mode", 0));
        ConsultTest.colleagues(select, R.id.ll_org_friends, "第一人民医院", "王芳");
        Waits.tap(select.findViewById(R.id.tv_basehead_right_text));
        android.app.Activity confirm = Media.next(com.elviro.annetconsultation.activity.customrecordconfirm.CustomRecordConfirmActivity.class);
        // the record made above shows when it was made, as the seeded one does (yyyy-MM-dd HH:mm:ss)
        android.widget.TextView made = confirm.findViewById(R.id.tv_record_in_hospital_no);
        assertTrue(Waits.until(() -> made.getText().toString().matches("创建时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")));
        Waits.onScreen(made);
        assertTrue(ListsTest.eventuallyShows(confirm, "王建国"));
        // made 男 on the form: the male icon
        android.widget.ImageView gender = (android.widget.ImageView) Waits.onScreen(confirm.findViewById(R.id.iv_record_gender));
        assertEquals(R.drawable.annet_list_male, shadowOf(gender.getDrawable()).getCreatedFromResId());
        int blue = android.support.v4.content.ContextCompat.getColor(confirm, com.elviro.annetconsultation.ThemeResources.getHomeBackgroundColor());
        assertEquals(blue, ((android.widget.TextView) confirm.findViewById(R.id.tv_power_time)).getCurrentTextColor());
        assertEquals(blue, ((android.widget.TextView) confirm.findViewById(R.id.tv_record_send)).getCurrentTextColor());
        Waits.tap(confirm.findViewById(R.id.tv_record_send));
        assertTrue(Waits.until(confirm::isFinishing));
        assertEquals(1005, shadowOf(confirm).getResultCode());
        String groupId = shadowOf(confirm).getResultIntent().getStringExtra("sessionId");
        java.util.List<String> members = new java.util.ArrayList<>();
        com.tencent.TIMGroupManager.getInstance().getGroupMembers(groupId, new com.tencent.TIMValueCallBack<java.util.List<com.tencent.TIMGroupMemberInfo>>() {
            public void onError(int code, String desc) { }
            public void onSuccess(java.util.List<com.tencent.TIMGroupMemberInfo> list) {
                for (com.tencent.TIMGroupMemberInfo m : list) members.add(m.getUser());
            }
        });
        assertTrue(Waits.until(() -> members.contains("u1005")));
        assertEquals("u1001", Server.post("/v3/discussion/getDiscussion/" + groupId, "{}").optJSONObject("data").optString("sendUserId"));
        // in the consultation chat: 更多 → 病历, 陈秀英 picked, confirmed with its 7天 and 发送
        android.app.Activity chat = Clinic.chat(Clinic.main(SignIn.ZHANG, "u1001"), true);
        // the hospital and department picked above are kept: the picker lists 心内科's patients
        android.app.Activity list = Clinic.recordPicker(chat);
        assertTrue(Clinic.shows(list, "陈秀英"));
        Clinic.tap(list.findViewById(R.id.recycler_view), "陈秀英");
        ConsultTest.handBack(chat, list);
        android.app.Activity share = Media.next(com.elviro.annetconsultation.activity.RecordConfirmActivity.class);
        int[] ids = {R.id.tv_tittle, R.id.tv_record_name, R.id.tv_power_time, R.id.tv_record_cancel, R.id.tv_record_send};
        String[] words = {"发送病历", "陈秀英", "7天", "取消", "发送"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(words[i], ((android.widget.TextView) Waits.onScreen(share.findViewById(ids[i]))).getText().toString());
        }
        Waits.tap(share.findViewById(R.id.tv_record_send));
        assertTrue(Waits.until(share::isFinishing));
        ConsultTest.handBack(chat, share);
        android.widget.ListView rows = chat.findViewById(R.id.prlv_chatting);
        View row = Clinic.row(rows, rows.getAdapter().getCount() - 1);
        // the [病历讨论] row: the record's card
        assertTrue("the record's row", row != null && ChatTestText.shows(row, "陈秀英"));
        // 李娜, the consultation's other member, receives it with its time limit
        String session = ((com.elviro.annetconsultation.bean.Consultation) chat.getIntent().getSerializableExtra("consultation")).getSessionId();
        SignIn.as(SignIn.LI);
        com.tencent.TIMMessage got = com.elviro.annetconsultation.chat.ChatTest.history(com.tencent.TIMConversationType.Group, session).get(0);
        String record = new String(((com.tencent.TIMCustomElem) got.getElement(1)).getData());
        assertTrue(record, record.contains("陈秀英") && record.contains("\"powerTime\":\"604800000\""));
    }

    /** The consultation chat's video button creates the room; a colleague joining reaches the member list; the camera turned off stays off after leaving the call's screen and coming back; hanging up ends the room. */
    @Test
    public void videoRoomCreatedJoinedAndQuit() {
        SignIn.as(SignIn.ZHANG);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ConsultTest.openFirstConsultation(true)).setup().get();
        // 消息, 更多 (the input bar's +), 视频
        Waits.tap(chat.findViewById(R.id.tv_message));
        Waits.tap(chat.findViewById(R.id.iv_add));
        Waits.tap(chat.findViewById(R.id.ll_chat_same_screen));
        assertTrue(Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        int room = com.tencent.livesdk.ILVLiveManager.getInstance().getCurrentRoom();
        assertTrue(com.tencent.livesdk.ILVLiveManager.getInstance().getRoomMembers(room).contains("u1001"));
        org.robolectric.android.controller.ActivityController<com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity> call =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity.class, live).setup();
        com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity screen = call.get();
        com.tencent.livesdk.ILVLiveManager.getInstance().memberIn(room, "u1002");
        assertTrue(Waits.until(() -> com.elviro.annetconsultation.tencent.ilive.MemberManager.getInstance().getMember("u1002") != null));
        // the names are shown 500 ms later; the call timer re-posts itself every second, so the clock is moved a bounded time
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(ListsTest.shows(screen.findViewById(R.id.tv_text_0), "李娜"));
        assertTrue(((android.widget.TextView) screen.findViewById(R.id.qav_bottombar_minimize_voice_off)).getText().length() > 0);
        // the camera the doctor turns off stays off when the doctor leaves the call's screen and comes back
        com.tencent.ilivesdk.core.ILiveRoomManager camera = com.tencent.ilivesdk.core.ILiveRoomManager.getInstance();
        assertTrue(camera.getActiveCameraId() != -1);
        Waits.tap(screen.findViewById(R.id.qav_bottombar_camera));
        assertEquals(-1, camera.getActiveCameraId());
        call.pause().stop();
        call.restart().start().resume();
        assertEquals(-1, camera.getActiveCameraId());
        Waits.tap(screen.findViewById(R.id.qav_bottombar_hangup));
        assertTrue(screen.isFinishing());
        assertEquals(0, com.tencent.livesdk.ILVLiveManager.getInstance().getCurrentRoom());
        assertEquals(java.util.Collections.singleton("u1002"), com.tencent.livesdk.ILVLiveManager.getInstance().getRoomMembers(room));
    }

    /** The Medical tab's 会诊记录: the hospital's consultation records of the patient picked there (via the data channel), and one's details. */
    @Test
    public void hospitalConsultationRecordsAndDetails() {
        android.app.Activity list = ListsTest.card(ListsTest.medicalTab(), "会诊记录",
                com.elviro.annetconsultation.activity.consultationrecord.ConsultationRecordActivity.class);
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.rv_consultation_record);
        assertTrue(Waits.until(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0));
        assertTrue(ChatTestText.shows(rows, "心胸外科"));
        Waits.tap(rows.findViewHolderForAdapterPosition(0).itemView);
        Intent open = shadowOf(list).getNextStartedActivity();
        android.app.Activity details = Robolectric.buildActivity(com.elviro.annetconsultation.activity.consultationrecord.ConsultationRecordDetailsActivity.class, open).setup().get();
        assertTrue(ChatTestText.shows(details.getWindow().getDecorView(), "会诊意见：建议择期行冠脉搭桥术"));
        assertTrue(ChatTestText.shows(details.getWindow().getDecorView(), "住院号：ZY2024001"));
        Waits.tap(details.findViewById(R.id.iv_back));
        assertTrue(details.isFinishing());
    }

    /** 李娜's own row in the check-in list: its 签到 opens the check-in page, whose 签到 signs her in at the server. */
    @Test
    public void ownCheckInRowSignsIn() {
        SignIn.as(SignIn.LI);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ConsultTest.openFirstConsultation(false)).setup().get();
        Waits.tap(chat.findViewById(R.id.tv_message));
        Waits.tap(chat.findViewById(R.id.iv_add));
        Waits.tap(chat.findViewById(R.id.ll_check_in));
        Waits.requestsDone();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.support.v7.widget.RecyclerView rows = popup.findViewById(R.id.rv_check_in_list);
        View own = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ChatTestText.shows(rows.getChildAt(i), "李娜")) own = rows.getChildAt(i);
        }
        assertEquals("签到", ((android.widget.TextView) own.findViewById(R.id.btn_check_in)).getText().toString());
        Waits.tap(own.findViewById(R.id.btn_check_in));
        Waits.tap(popup.findViewById(R.id.ll_check_in_function).findViewById(R.id.btn_check_in));
        Waits.requestsDone();
        org.json.JSONArray members = Server.post("/v3/consultation/getConsultationInfo", "{\"consultationId\":\"c1\"}").optJSONObject("data").optJSONArray("members");
        assertEquals("1", members.optJSONObject(0).optString("isSigned"));
    }

    /** A consultation with an unpaid fee: its pay state makes and shows the scan-to-pay QR; checked again later it is still unpaid. */
    @Test
    public void payQrShownAndFeeStaysUnpaid() {
        SignIn.as(SignIn.ZHANG);
        // the platform puts a fee on c1 (payStatus 1 = unpaid)
        Server.post("/v3/consultation/modifyConsultation", "{\"consultationId\":\"c1\",\"payStatus\":\"1\",\"price\":\"100.00\"}");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ConsultTest.openFirstConsultation(true)).setup().get();
        chat.findViewById(R.id.ll_pay_state).performClick();
        assertTrue(Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        android.widget.PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("weixin://wxpay/bizpayurl?pr=c1", MoreConsultTest.qrText(pay.getContentView().findViewById(R.id.iv_qr_code)));
        Waits.tap(pay.getContentView().findViewById(R.id.btn_payment_later));
        assertTrue(!pay.isShowing());
        // checked again: still unpaid, so the QR is offered again rather than "已支付"
        chat.findViewById(R.id.ll_pay_state).performClick();
        assertTrue(Waits.until(pay::isShowing));
        assertTrue(!"已支付".equals(SignIn.toast()));
        assertEquals("1", Server.post("/v3/consultation/getConsultationInfo", "{\"consultationId\":\"c1\"}").optJSONObject("data").optString("payStatus"));
    }
}
