package com.elviro.annetconsultation.consult;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.SearchActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.chat.SignIn;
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

/** More consultation-area jobs (J45, ...) through their screens. */
@RunWith(RobolectricTestRunner.class)
public class MoreConsultTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** J45: the hospital search lists what the server finds and hands the picked one back. */
    @Test
    public void j45_searchHospitalAndPickIt() {
        SignIn.as(SignIn.ZHANG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("fromActivity", "AssociatedHospitalActivity");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_hospital)).setText("H001");
        assertTrue(ListsTest.eventuallyShows(search, "第一人民医院"));
        ListView list = search.findViewById(R.id.lv_search_hospital);
        list.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        NewHospitalBean h = (NewHospitalBean) shadowOf(search).getResultIntent().getSerializableExtra("hospital");
        assertEquals("H001", h.getOrgCode());
    }

    /** J65: a forwarded record is answered; an empty answer gets the app's message, a written one is sent and handed back. */
    @Test
    public void j65_answerForwardedRecord() {
        SignIn.as(SignIn.LI);
        com.elviro.annetconsultation.bean.MedicalRecordBean record = new com.elviro.annetconsultation.bean.MedicalRecordBean();
        record.setMedicalId("1");
        record.setPatientName("王建国");
        record.setMedicalRedirectId("mr1");
        record.setRECORD_MODE(3);
        // as MedicalRecordActivity opens it: its own intent, with the record
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elviro.annetconsultation.activity.AnswerRecordActivity.class);
        intent.putExtra("medicalRecordBean", record);
        com.elviro.annetconsultation.activity.AnswerRecordActivity answer =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.AnswerRecordActivity.class, intent).setup().get();
        assertTrue(ListsTest.shows(answer.getWindow().getDecorView(), "王建国的病历"));
        Waits.tap(answer.findViewById(R.id.bt_answer_record));
        assertEquals("回答不能为空", SignIn.toast());
        ((EditText) answer.findViewById(R.id.et_record_answer)).setText("考虑冠心病");
        Waits.tap(answer.findViewById(R.id.bt_answer_record));
        if (!Waits.until(answer::isFinishing)) org.junit.Assert.fail(SignIn.toast());
        com.elviro.annetconsultation.bean.MedicalRecordBean back = (com.elviro.annetconsultation.bean.MedicalRecordBean)
                shadowOf(answer).getResultIntent().getSerializableExtra("medicalRecordBean");
        assertEquals("考虑冠心病", back.getAnswer());
    }

    /** J61: the referral form's code search lists matching ICD-10 codes and hands the picked one back. */
    @Test
    public void j61_searchCodeForReferral() {
        SignIn.as(SignIn.ZHANG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("fromActivity", "ApplyReferralActivity");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_hospital)).setText("I25");
        assertTrue(ListsTest.eventuallyShows(search, "I25.1 动脉粥样硬化性心脏病"));
        ((ListView) search.findViewById(R.id.lv_search_hospital)).performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        assertEquals("I25.1 动脉粥样硬化性心脏病", shadowOf(search).getResultIntent().getStringExtra("ICD10"));
    }

    /** J44: picking consultation doctors from organisation contacts: the own hospitals, then that hospital's colleagues. */
    @Test
    public void j44_orgContactsListHospitalThenColleagues() {
        SignIn.as(SignIn.LI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elviro.annetconsultation.activity.OrgFriendActivity.class);
        intent.putExtra("isCreateGroup", true);
        intent.putExtra("isConsultation", true);
        intent.putExtra("isSingleSelect", false);
        intent.putExtra("needSelect", true);
        intent.putExtra("isConsultationCenter", true);
        intent.putExtra("selectMap", new java.util.LinkedHashMap<String, Object>());
        com.elviro.annetconsultation.activity.OrgFriendActivity orgs =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.OrgFriendActivity.class, intent).setup().get();
        assertTrue(ListsTest.eventuallyShows(orgs, "第二中心医院"));
        ListView list = orgs.findViewById(R.id.lv_org_select);
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(orgs).getNextStartedActivity();
        assertEquals(com.elviro.annetconsultation.activity.OrgFriendListNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H002", ((NewHospitalBean) next.getSerializableExtra("hospital")).getOrgCode());
        android.app.Activity colleagues = Robolectric.buildActivity(com.elviro.annetconsultation.activity.OrgFriendListNewActivity.class, next).setup().get();
        assertTrue(ListsTest.eventuallyShows(colleagues, "张伟"));
        org.junit.Assert.assertFalse(ListsTest.shows(colleagues.getWindow().getDecorView(), "李娜"));
    }

    /** J62: a new custom record (as the patient list opens it after createMedical) is filled in and saved; the success screen follows. */
    @Test
    public void j62_customRecordFilledAndSaved() {
        SignIn.as(SignIn.ZHANG);
        com.elviro.annetconsultation.bean.MedicalRecordBean record = new com.elviro.annetconsultation.bean.MedicalRecordBean();
        record.setUserId("u1001");
        record.setState("0");
        record.setMedicalId("1");
        record.setRECORD_MODE(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elviro.annetconsultation.activity.MedicalRecordActivity.class);
        intent.putExtra("medicalRecordBean", record);
        com.elviro.annetconsultation.activity.MedicalRecordActivity form =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.MedicalRecordActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et_record_name)).setText("王建国");
        ((EditText) form.findViewById(R.id.et_record_diagnosis)).setText("冠心病");
        ((EditText) form.findViewById(R.id.et_record_description)).setText("反复胸闷3年");
        Waits.tap(form.findViewById(R.id.bt_create_record));
        assertTrue(Waits.until(() -> shadowOf(form).peekNextStartedActivity() != null));
        Intent done = shadowOf(form).getNextStartedActivity();
        assertEquals(com.elviro.annetconsultation.activity.CreateRecordSucessDialog.class.getName(), done.getComponent().getClassName());
        com.elviro.annetconsultation.bean.MedicalRecordBean saved =
                (com.elviro.annetconsultation.bean.MedicalRecordBean) done.getSerializableExtra("medicalRecordBean");
        assertEquals("1", saved.getState());
        assertEquals("冠心病", saved.getDetail().getDiagnosis());
    }

    /** J70: the consultation chat shows the live-broadcast QR code for its consultation. */
    @Test
    public void j70_liveQrShownInConsultationChat() {
        SignIn.as(SignIn.ZHANG);
        Intent intent = ConsultTest.openFirstConsultation(true);
        com.elviro.annetconsultation.activity.ChatActivity chat =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.ChatActivity.class, intent).setup().get();
        chat.findViewById(R.id.tv_live_qr).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String text = qrText(popup.getContentView().findViewById(R.id.iv_live_qr_code));
        assertTrue(text, text.endsWith("livePlay.html?consultationId=c1"));
    }

    /** The text of the QR code the image view shows. */
    static String qrText(android.widget.ImageView qr) {
        try {
            return com.elviro.annetconsultation.account.ProfileTest.decode(((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** J59: a referral needs a receiving doctor and an ICD-10 code (the app's messages); with both it is sent. */
    @Test
    public void j59_referralNeedsDoctorAndCodeThenIsSent() {
        SignIn.as(SignIn.ZHANG);
        com.elviro.annetconsultation.bean.Consultation c = (com.elviro.annetconsultation.bean.Consultation)
                ConsultTest.openFirstConsultation(true).getSerializableExtra("consultation");
        c.setCONSULTATION_TYPE(3);
        c.setTransConsultationId("r1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elviro.annetconsultation.activity.ApplyReferralActivity.class);
        intent.putExtra("transConsultationId", "r1");
        intent.putExtra("consultation", c);
        com.elviro.annetconsultation.activity.ApplyReferralActivity form =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.ApplyReferralActivity.class, intent).setup().get();
        Waits.tap(form.findViewById(R.id.ll_pay_button));
        assertEquals("请选择转诊医院", SignIn.toast());

        com.elviro.annetconsultation.bean.ConsultationMember li = new com.elviro.annetconsultation.bean.ConsultationMember();
        li.setUserId("u1002");
        li.setName("李娜");
        java.util.ArrayList<com.elviro.annetconsultation.bean.ConsultationMember> members = new java.util.ArrayList<>();
        members.add(li);
        Intent picked = new Intent();
        picked.putExtra("consultationMembers", members);
        picked.putExtra("IgnoreController", true);
        picked.putExtra("isCenterSelect", false);
        Waits.tap(form.findViewById(R.id.ll_choice_doctor));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 201, picked);
        Waits.tap(form.findViewById(R.id.ll_pay_button));
        assertEquals("请填写诊断编码", SignIn.toast());

        Intent icd = new Intent();
        icd.putExtra("ICD10", "I25.1 动脉粥样硬化性心脏病");
        Waits.tap(form.findViewById(R.id.ll_referral_icd10));
        Intent search = shadowOf(form).getNextStartedActivity();
        assertEquals(com.elviro.annetconsultation.activity.searchicd10.SearchICD10Activity.class.getName(), search.getComponent().getClassName());
        shadowOf(form).receiveResult(search, android.app.Activity.RESULT_OK, icd);
        assertTrue(ListsTest.shows(form.getWindow().getDecorView(), "I25.1 动脉粥样硬化性心脏病"));
        Waits.tap(form.findViewById(R.id.ll_pay_button));
        // sent: the referral's chat opens (the app's one toast then shows the chat's own messages)
        assertTrue(Waits.until(form::isFinishing));
        assertEquals(com.elviro.annetconsultation.activity.ChatActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /** J51: the referral's record authorisation hands back what was left ticked (EMR off, orders and labs kept). */
    @Test
    public void j51_authorizeRecordsHandsBackSelection() {
        SignIn.as(SignIn.ZHANG);
        com.elviro.annetconsultation.bean.PatientBean patient = new com.elviro.annetconsultation.bean.PatientBean();
        patient.setPatientSno("ZY2024002");
        patient.setPatientName("陈秀英");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elviro.annetconsultation.activity.AuthorizeRecordActivity.class);
        intent.putExtra("consultationId", "r1");
        intent.putExtra("patient", patient);
        intent.putExtra("isReferralMode", "isReferralMode");
        intent.putExtra("hospital", (java.io.Serializable) null);
        intent.putExtra("authorizeBean", new com.elviro.annetconsultation.bean.AuthorizeBean(true));
        com.elviro.annetconsultation.activity.AuthorizeRecordActivity screen =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.AuthorizeRecordActivity.class, intent).setup().get();
        Waits.tap(screen.findViewById(R.id.iv_emr_option));
        Waits.tap(screen.findViewById(R.id.iv_basehead_back));
        Intent result = shadowOf(screen).getResultIntent();
        com.elviro.annetconsultation.bean.AuthorizeBean back =
                (com.elviro.annetconsultation.bean.AuthorizeBean) result.getSerializableExtra("authorizeBean");
        org.junit.Assert.assertFalse(back.getAuthorizeEmrBean().isSelectd());
        assertTrue(back.getIsAdviceAll());
        assertTrue(result.getStringExtra("strSection").startsWith("PROC_OR_GETZYORDERS,PROC_OR_GETLABDETAIL"));
    }
}
