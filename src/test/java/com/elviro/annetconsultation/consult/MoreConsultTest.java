package com.elviro.annetconsultation.consult;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.ApplyReferralActivity;
import com.elviro.annetconsultation.activity.AuthorizeRecordActivity;
import com.elviro.annetconsultation.activity.SearchActivity;
import com.elviro.annetconsultation.activity.searchicd10.SearchICD10Activity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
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

/** More consultation-area jobs through their screens. */
@RunWith(RobolectricTestRunner.class)
public class MoreConsultTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** The hospital search lists what the server finds and hands the picked one back. */
    @Test
    public void searchHospitalAndPickIt() {
        SignIn.as(SignIn.ZHANG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("fromActivity", "AssociatedHospitalActivity");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_hospital)).setText("H001");
        assertTrue(ListsTest.eventuallyShows(search, "第一人民医院"));
        Clinic.tap(search.findViewById(R.id.lv_search_hospital), "第一人民医院");
        assertTrue(search.isFinishing());
        NewHospitalBean h = (NewHospitalBean) shadowOf(search).getResultIntent().getSerializableExtra("hospital");
        assertEquals("H001", h.getOrgCode());
    }

    /** A forwarded record is answered; an empty answer gets the app's message, a written one is sent and handed back. */
    @Test
    public void answerForwardedRecord() {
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

    /** The referral form's code search lists matching ICD-10 codes and hands the picked one back. */
    @Test
    public void searchCodeForReferral() {
        SignIn.as(SignIn.ZHANG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("fromActivity", "ApplyReferralActivity");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_hospital)).setText("I25");
        assertTrue(ListsTest.eventuallyShows(search, "I25.1 动脉粥样硬化性心脏病"));
        Clinic.tap(search.findViewById(R.id.lv_search_hospital), "I25.1 动脉粥样硬化性心脏病");
        assertTrue(search.isFinishing());
        assertEquals("I25.1 动脉粥样硬化性心脏病", shadowOf(search).getResultIntent().getStringExtra("ICD10"));
    }

    /** Picking consultation doctors from organisation contacts: the own hospitals, then that hospital's colleagues. */
    @Test
    public void orgContactsListHospitalThenColleagues() {
        // 李娜's patient list (第二中心医院, 呼吸科), a new record's consultation form, whose doctors are picked
        Activity colleagues = ConsultTest.pickDoctors(ConsultTest.consultationFromNewRecord(
                Clinic.list(Clinic.main(SignIn.LI, "u1002"), "第二中心医院", "呼吸科")), "第二中心医院", "张伟");
        assertEquals("H002", ((NewHospitalBean) colleagues.getIntent().getSerializableExtra("hospital")).getOrgCode());
        assertTrue(ListsTest.shows(colleagues.getWindow().getDecorView(), "张伟"));
        org.junit.Assert.assertFalse(ListsTest.shows(colleagues.getWindow().getDecorView(), "李娜"));
    }

    /**
     * A new custom record (the patient list's ⋯, 创建病历): its fields name what they take; filled in, its hospital
     * searched and picked, two pictures added one at a time and one deleted, it is saved with the other; the success screen follows.
     * The title bars' 更多 (the patient list's; the form shows its own only on a consultation reply) and the form's 返回 carry their words.
     */
    @Test
    public void customRecordFilledAndSaved() {
        Activity patients = ConsultTest.patients();
        assertTrue("the title bar's more shows its word (更多)", Waits.carriesAWord((android.widget.ImageView) Waits.onScreen(patients.findViewById(R.id.iv_more))));
        org.robolectric.android.controller.ActivityController<com.elviro.annetconsultation.activity.MedicalRecordActivity> screen =
                ConsultTest.recordForm(patients);
        Activity form = screen.get();
        assertTrue("the title bar's back shows its word (返回)", Waits.carriesAWord((android.widget.ImageView) Waits.onScreen(form.findViewById(R.id.iv_basehead_back))));
        assertTrue(Waits.hinted(form, false, R.id.et_record_name, R.id.tv_record_hospital, R.id.et_record_departments,
                R.id.et_record_description, R.id.et_record_diagnosis));
        Waits.tap(form.findViewById(R.id.tv_record_hospital));
        com.elviro.annetconsultation.activity.searchnethospital.SearchNetHospitalActivity search =
                Media.next(com.elviro.annetconsultation.activity.searchnethospital.SearchNetHospitalActivity.class);
        ((EditText) search.findViewById(R.id.et_search_hospital)).setText("第一");
        Clinic.tap(search.findViewById(R.id.lv_search_hospital), "第一人民医院");
        ConsultTest.handBack(form, search);
        ConsultTest.addTwoPictures(screen);
        // the group's edit tile (after the pictures and add): 选择, the first picture, 删除 confirmed, back
        android.support.v7.widget.RecyclerView grid = Clinic.row(form.findViewById(R.id.lv_record_image_type_lst), 0).findViewById(R.id.nest_grid_view_record_images);
        Waits.tap(Clinic.row(grid, 3));
        // as on a phone, the intent reaches the edit screen through a parcel: its groups are the screen's own copies
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity pictures = Robolectric.buildActivity(com.elviro.annetconsultation.activity.recordimage.RecordImageActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        Waits.tap(pictures.findViewById(R.id.tv_basehead_right_text));
        Clinic.tapRow(pictures.findViewById(R.id.gv_record_image), 0);
        assertTrue("删除 keeps its word with a picture picked", Waits.carriesAWord((android.widget.ImageView) Waits.onScreen(pictures.findViewById(R.id.iv_image_delete))));
        Waits.tap(pictures.findViewById(R.id.rl_record_image_delete));
        Waits.tap(Clinic.popup().findViewById(R.id.tv_record_image_delete));
        Waits.tap(pictures.findViewById(R.id.iv_basehead_back));
        ConsultTest.handBack(form, pictures);
        com.elviro.annetconsultation.bean.MedicalRecordBean saved = (com.elviro.annetconsultation.bean.MedicalRecordBean)
                ConsultTest.save(form).getIntent().getSerializableExtra("medicalRecordBean");
        assertEquals("1", saved.getState());
        assertEquals("冠心病", saved.getDetail().getDiagnosis());
        assertEquals("第一人民医院", saved.getDetail().getTreatHospital());
        // the record the server keeps holds the picture left
        assertEquals(1, com.elviro.annetconsultation.account.Server.post("/v3/medical/getMedicalInfo/" + saved.getMedicalId(), "{}")
                .optJSONObject("data").optJSONArray("attachments").length());
    }

    /** The consultation chat shows the live-broadcast QR code for its consultation. */
    @Test
    public void liveQrShownInConsultationChat() {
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

    /** A referral (the consultation list's swipe, 转诊) needs a receiving doctor and an ICD-10 code (the app's messages); with both it is sent. */
    @Test
    public void referralNeedsDoctorAndCodeThenIsSent() {
        SignIn.as(SignIn.ZHANG);
        ApplyReferralActivity form = ConsultTest.referralForm(ConsultTest.openList(true));
        Waits.tap(form.findViewById(R.id.ll_pay_button));
        assertEquals("请选择转诊医院", SignIn.toast());
        ConsultTest.pickDoctors(form, "第一人民医院", "王芳");
        Waits.tap(form.findViewById(R.id.ll_pay_button));
        assertEquals("请填写诊断编码", SignIn.toast());

        Waits.tap(form.findViewById(R.id.ll_referral_icd10));
        SearchICD10Activity search = Media.next(SearchICD10Activity.class);
        ((EditText) search.findViewById(R.id.et_search_icd10)).setText("I25");
        assertTrue(ListsTest.eventuallyShows(search, "I25.1 动脉粥样硬化性心脏病"));
        Clinic.tap(search.findViewById(R.id.lv_search_list), "I25.1 动脉粥样硬化性心脏病");
        ConsultTest.handBack(form, search);
        // the code's name, as the search hands it back
        assertTrue(ListsTest.shows(form.getWindow().getDecorView(), "动脉粥样硬化性心脏病"));
        Waits.tap(form.findViewById(R.id.ll_pay_button));
        // sent: the referral's chat opens (the app's one toast then shows the chat's own messages)
        assertTrue(SignIn.toast(), Waits.until(form::isFinishing));
        assertEquals(com.elviro.annetconsultation.activity.ChatActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // the referral list's applied tab shows it with today's application time
        Activity list = Robolectric.buildActivity(com.elviro.annetconsultation.activity.TansconsultationListActivity.class,
                ConsultTest.messagesEntry(R.id.messages_ll_referral)).setup().get();
        Waits.requestsDone(); // the received tab's load first: its answer replaces the rows
        Waits.tap(list.findViewById(R.id.ll_apply_transfer));
        assertTrue(ListsTest.eventuallyShows(list, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
    }

    /** The referral form's 授权 hands back what was left ticked (EMR off, orders and labs kept). */
    @Test
    public void authorizeRecordsHandsBackSelection() {
        SignIn.as(SignIn.ZHANG);
        ApplyReferralActivity form = ConsultTest.referralForm(ConsultTest.openList(true));
        Waits.tap(form.findViewById(R.id.ll_authorize_consultation));
        AuthorizeRecordActivity screen = Media.next(AuthorizeRecordActivity.class);
        Waits.tap(screen.findViewById(R.id.iv_emr_option));
        Waits.tap(screen.findViewById(R.id.iv_basehead_back));
        Intent result = shadowOf(screen).getResultIntent();
        com.elviro.annetconsultation.bean.AuthorizeBean back =
                (com.elviro.annetconsultation.bean.AuthorizeBean) result.getSerializableExtra("authorizeBean");
        org.junit.Assert.assertFalse(back.getAuthorizeEmrBean().isSelectd());
        assertTrue(back.getIsAdviceAll());
        assertTrue(result.getStringExtra("strSection").startsWith("PROC_OR_GETZYORDERS,PROC_OR_GETLABDETAIL"));
        // opened again, orders and labs ticked off too: the images alone are handed back, with no empty entry before them
        ConsultTest.handBack(form, screen);
        Waits.tap(form.findViewById(R.id.ll_authorize_consultation));
        AuthorizeRecordActivity again = Media.next(AuthorizeRecordActivity.class);
        Waits.tap(again.findViewById(R.id.iv_authorize_advice));
        Waits.tap(again.findViewById(R.id.iv_authorize_examine));
        Waits.tap(again.findViewById(R.id.iv_basehead_back));
        String section = shadowOf(again).getResultIntent().getStringExtra("strSection");
        assertTrue(section, section.startsWith("PROC_OR_GETEHRCOMMEXAM:"));
    }
}
