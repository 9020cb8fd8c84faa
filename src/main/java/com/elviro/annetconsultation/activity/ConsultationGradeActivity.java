/*
 * Lets a user score the other people in a consultation and submits all the scores in one request.
 * onCreate reads the consultation and the mode from the intent and adds one rating row per person
 * to grade. addRow keeps userIds and ratingBars in step, so index i of each refers to the same
 * row. onClick turns every row into a ConUserGrade and sends the list through ConsultationApi,
 * closing with RESULT_OK on success.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.image.ConUserGrade;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会诊评分：申请人给成员评分（ASSESS_MEMBER，gradeMember），成员给申请人评分（ASSESS_APPLICANT，gradeCreate）
 */
public class ConsultationGradeActivity extends BaseActivity implements View.OnClickListener {

    private Consultation consultation;
    private boolean assessMember;
    /**
     * Parallel to ratingBars: both grow only in addRow, one entry per row, and onClick reads them
     * together by index.
     */
    private final List<String> userIds = new ArrayList<>();
    private final List<RatingBar> ratingBars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_grade);
        consultation = (Consultation) getIntent().getSerializableExtra("consultation");
        // Any mode other than ASSESS_MEMBER, including a missing extra, falls to grading the
        // applicant.
        assessMember = "ASSESS_MEMBER".equals(getIntent().getStringExtra("mode"));
        ((TextView) findViewById(R.id.tv_grade_title)).setText(assessMember
                ? R.string.consult_grade_member_title : R.string.consult_grade_applicant_title);
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_grade_members);
        if (assessMember) {
            for (ConsultationMember member : consultation.getMembers()) {
                // The current user is left out so nobody scores themselves; if they are the only
                // member, no rows are added.
                if (!UserSession.getUserId().equals(member.getUserId())) {
                    addRow(container, member.getUserId(), member.getName());
                }
            }
        } else {
            addRow(container, consultation.getApplicant(), consultation.getApplicantUserName());
        }
        findViewById(R.id.iv_grade_back).setOnClickListener(this);
        findViewById(R.id.tv_grade_submit).setOnClickListener(this);
    }

    private void addRow(LinearLayout container, String userId, String name) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_consultation_grade, container, false);
        ((TextView) row.findViewById(R.id.tv_grade_name)).setText(name);
        userIds.add(userId);
        ratingBars.add((RatingBar) row.findViewById(R.id.rb_grade_score));
        container.addView(row);
    }

    @Override
    public void onClick(View v) {
        // Every click that is not the back arrow is treated as submit.
        if (v.getId() == R.id.iv_grade_back) {
            finish();
            return;
        }
        ArrayList<ConUserGrade> grades = new ArrayList<>();
        for (int i = 0; i < userIds.size(); i++) {
            // The rating is cut to a whole number, so 3.5 stars sends 3 and anything under 1
            // counts as 0.
            int score = (int) ratingBars.get(i).getRating();
            // One unrated row stops the whole submit; no partial list is sent.
            if (score == 0) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.consult_grade_not_empty));
                return;
            }
            ConUserGrade grade = new ConUserGrade();
            grade.setConId(consultation.getConsultationId());
            grade.setUserId(userIds.get(i));
            grade.setScore(String.valueOf(score));
            grades.add(grade);
        }
        // This happens when no rows were added, for example on a member-grading screen whose only
        // member is the current user.
        if (grades.isEmpty()) {
            finish();
            return;
        }
        DialogUtils.showWaitingDialog(this);
        // 0:参与会诊医师评分 1:发起会诊医师评分
        ConsultationApi.getInstance().gradeMembers(assessMember ? 0 : 1, grades, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.consult_grade_success));
                setResult(RESULT_OK);
                finish();
            }

            // On failure the screen stays open with the ratings kept, so the user can submit
            // again.
            @Override
            public void onResult(String failReason) {
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast(failReason);
            }
        });
    }
}
