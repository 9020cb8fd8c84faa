package com.elviro.annetconsultation.consult;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ConsultationGradeActivity;
import com.elviro.annetconsultation.activity.ConsultationRefuseActivity;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.chat.SignIn;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consultations (J52, J55, J56 and the refusal) through the list, the chat and their screens. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    /** Opens the consultation list as the signed-in user and taps the first one: the chat intent. */
    static Intent openFirstConsultation(boolean created) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConsultationListActivity.class);
        open.putExtra("from", "TabNewsFragment");
        ConsultationListActivity list = Robolectric.buildActivity(ConsultationListActivity.class, open).setup().get();
        if (created) list.findViewById(R.id.tv_right_tittle).performClick();
        RecyclerView recycler = list.findViewById(R.id.swipe_target);
        assertTrue(Waits.until(() -> recycler.getAdapter().getItemCount() > 0));
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        assertTrue(ChatTestText.shows(recycler, "会诊"));
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Waits.until(() -> shadowOf(list).peekNextStartedActivity() != null));
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void j52_listShowsConsultationAndOpensItsChat() {
        SignIn.as(SignIn.ZHANG);
        Intent chat = openFirstConsultation(true);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("sessionType", 0));
        Consultation c = (Consultation) chat.getSerializableExtra("consultation");
        assertEquals("c1", c.getConsultationId());
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertNotNull(screen.findViewById(R.id.et_consultation_opinion));
    }

    /** J56: the invited doctor grades the applicant; no stars gives the app's message. */
    @Test
    public void j56_gradeNeedsStarsThenIsSent() {
        SignIn.as(SignIn.LI);
        Consultation c = (Consultation) openFirstConsultation(false).getSerializableExtra("consultation");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultationGradeActivity.class);
        intent.putExtra("consultation", c);
        intent.putExtra("mode", "ASSESS_APPLICANT");
        ConsultationGradeActivity grade = Robolectric.buildActivity(ConsultationGradeActivity.class, intent).setup().get();
        grade.findViewById(R.id.tv_grade_submit).performClick();
        assertEquals(grade.getString(R.string.consult_grade_not_empty), SignIn.toast());
        LinearLayout rows = grade.findViewById(R.id.ll_grade_members);
        ((RatingBar) rows.getChildAt(0).findViewById(R.id.rb_grade_score)).setRating(4);
        grade.findViewById(R.id.tv_grade_submit).performClick();
        assertTrue(Waits.until(grade::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(grade).getResultCode());
    }

    /** The refusal needs a reason (the app's message), and hands the reason back. */
    @Test
    public void refuseWithoutReasonRefused() {
        ConsultationRefuseActivity refuse = Robolectric.buildActivity(ConsultationRefuseActivity.class).setup().get();
        refuse.findViewById(R.id.tv_submit).performClick();
        assertEquals(refuse.getString(R.string.refuse_reason_not_empty), SignIn.toast());
        ((EditText) refuse.findViewById(R.id.et_referral_message)).setText("时间冲突");
        refuse.findViewById(R.id.tv_submit).performClick();
        assertEquals("时间冲突", shadowOf(refuse).getResultIntent().getStringExtra("affirm"));
    }

    /** J55: an empty opinion is refused with the app's message; a written one goes on to the signature. */
    @Test
    public void j55_opinionNeedsTextThenGoesToSignature() {
        SignIn.as(SignIn.LI);
        Intent intent = openFirstConsultation(false);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        chat.findViewById(R.id.tv_submit_opinion).performClick();
        assertEquals(chat.getString(R.string.consultation_suggestion_not_empty), SignIn.toast());
        ((EditText) chat.findViewById(R.id.et_consultation_opinion)).setText("建议行冠脉造影");
        chat.findViewById(R.id.tv_submit_opinion).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals("c1", next.getStringExtra("consultationId"));
    }

    /** J49: a consultation needs a doctor (the app's message); with one it makes the IM group and opens its chat. */
    @Test
    public void j49_createConsultationMakesItsGroup() {
        SignIn.as(SignIn.ZHANG);
        Consultation c = (Consultation) openFirstConsultation(true).getSerializableExtra("consultation");
        c.setCONSULTATION_TYPE(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elviro.annetconsultation.activity.ReservationConsultationActivity.class);
        intent.putExtra("consultationId", c.getConsultationId());
        intent.putExtra("consultation", c);
        com.elviro.annetconsultation.activity.ReservationConsultationActivity form =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.ReservationConsultationActivity.class, intent).setup().get();
        form.findViewById(R.id.ll_pay_button).performClick();
        assertEquals(form.getString(R.string.please_select_consultation_doctor), SignIn.toast());

        com.elviro.annetconsultation.bean.ConsultationMember li = new com.elviro.annetconsultation.bean.ConsultationMember();
        li.setUserId("u1002");
        li.setName("李娜");
        java.util.ArrayList<com.elviro.annetconsultation.bean.ConsultationMember> members = new java.util.ArrayList<>();
        members.add(li);
        Intent picked = new Intent();
        picked.putExtra("consultationMembers", members);
        // as the member picker answers after choosing colleagues of the own hospital
        picked.putExtra("IgnoreController", true);
        picked.putExtra("isCenterSelect", false);
        picked.putExtra("consultationEntrance", "1");
        form.findViewById(R.id.ll_choice_doctor).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(com.elviro.annetconsultation.activity.selectconsultationmember.SelectConsultationMemberActivity.class.getName(),
                picker.getComponent().getClassName());
        shadowOf(form).receiveResult(picker, 201, picked);
        form.findViewById(R.id.ll_pay_button).performClick();
        java.util.List<String> groups = new java.util.ArrayList<>();
        assertTrue(Waits.until(() -> {
            com.tencent.TIMGroupManager.getInstance().getGroupList(new com.tencent.TIMValueCallBack<java.util.List<com.tencent.TIMGroupBaseInfo>>() {
                public void onError(int code, String desc) { }
                public void onSuccess(java.util.List<com.tencent.TIMGroupBaseInfo> list) {
                    for (com.tencent.TIMGroupBaseInfo g : list) groups.add(g.getGroupId());
                }
            });
            return groups.contains("$consultation$c1");
        }));
        assertTrue(Waits.until(() -> shadowOf(form).peekNextStartedActivity() != null));
        assertEquals(ChatActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /** J54: adding members who are already in the consultation gives the app's message. */
    @Test
    public void j54_addingExistingMemberRefused() {
        SignIn.as(SignIn.ZHANG);
        Consultation c = (Consultation) openFirstConsultation(true).getSerializableExtra("consultation");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elviro.annetconsultation.activity.consultationmembers.ConsultationMemberActivity.class);
        intent.putExtra("consultation", c);
        intent.putExtra("members", c.getMembers());
        com.elviro.annetconsultation.activity.consultationmembers.ConsultationMemberActivity screen =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.consultationmembers.ConsultationMemberActivity.class, intent).setup().get();
        screen.findViewById(R.id.tv_add_member).performClick();
        Intent select = shadowOf(screen).getNextStartedActivity();
        java.util.HashMap<String, Object> map = new java.util.HashMap<>();
        map.put("u1002", "李娜");
        Intent result = new Intent();
        result.putExtra("selectMap", map);
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, result);
        assertEquals("没有选择新的成员", SignIn.toast());
    }
}
