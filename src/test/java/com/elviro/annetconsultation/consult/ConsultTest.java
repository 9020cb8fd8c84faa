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
        assertTrue(ChatTestText.shows(recycler, "王建国冠心病会诊"));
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
}
