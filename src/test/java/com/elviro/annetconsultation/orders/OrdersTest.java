package com.elviro.annetconsultation.orders;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import android.view.View;

import com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity;
import com.elviro.annetconsultation.activity.addprescriptionlist.AddPrescriptionListActivity;
import com.elviro.annetconsultation.activity.confirmprescription.ConfirmPrescriptionActivity;
import com.elviro.annetconsultation.activity.drugdetail.DrugDetailActivity;
import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.activity.applycheck.ApplyCheckActivity;
import com.elviro.annetconsultation.activity.applysurgery.ApplySurgeryActivity;
import com.elviro.annetconsultation.activity.createadvice.CreateAdviceActivity;
import com.elviro.annetconsultation.activity.prescription.PrescriptionActivity;
import com.elviro.annetconsultation.activity.searchadvice.SearchAdviceActivity;
import com.elviro.annetconsultation.activity.searchicd10.SearchICD10Activity;
import com.elviro.annetconsultation.activity.searchprescriptiontype.SearchPrescriptionTypeActivity;
import com.elviro.annetconsultation.activity.selectadvicetype.SelectAdviceTypeActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders for the patient selected on the patient list (J95-J103). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** J95: searching the hospital's drugs for an order, then opening the order form for the one tapped. */
    @Test
    public void searchDrugAndCreateAdvice() {
        NewHospitalBean hospital = Clinic.selectPatient();
        Intent intent = new Intent();
        intent.putExtra("hospitalBean", hospital);
        intent.putExtra("isTempAdvice", false);
        intent.putExtra("searchStr", "阿司");
        Activity search = Clinic.open(SearchAdviceActivity.class, intent);
        assertTrue(Clinic.shows(search, "阿司匹林肠溶片 100mg"));
        assertTrue(Clinic.text(search).contains("100mg*30片"));
        Clinic.tap(search.getWindow().getDecorView(), "阿司匹林肠溶片 100mg");
        Intent create = shadowOf(search).getNextStartedActivity();
        assertEquals(CreateAdviceActivity.class.getName(), create.getComponent().getClassName());
        assertNotNull(create.getSerializableExtra("adviceDrugBean"));
        Activity form = Clinic.open(CreateAdviceActivity.class, create);
        assertTrue(Clinic.shows(form, "阿司匹林肠溶片 100mg"));
    }

    /** J96: the order type picker lists the types and hands the picked one back. */
    @Test
    public void pickAdviceType() {
        Clinic.selectPatient();
        Intent intent = new Intent();
        intent.putExtra("isTempAdvice", false);
        Activity types = Clinic.open(SelectAdviceTypeActivity.class, intent);
        assertTrue(Clinic.shows(types, "检验"));
        Clinic.tap(types.getWindow().getDecorView(), "检查");
        assertEquals(800, shadowOf(types).getResultCode());
        assertNotNull(shadowOf(types).getResultIntent().getSerializableExtra("adviceTypeBean"));
        assertTrue(types.isFinishing());
    }

    /** The patient's prescription list, as the Medical tab's 处方 card opens it once the patient is picked. */
    private static PrescriptionActivity prescriptions(Activity main) {
        Clinic.tap(main.findViewById(R.id.tabholomedical_rv_cards), "处方");
        return open(PrescriptionActivity.class, "PrescriptionActivity");
    }

    /** The prescribing page the list's + opens (the doctor has the authority), its diagnosis state loaded. */
    private static ConfirmPrescriptionActivity prescribing(PrescriptionActivity list) {
        list.findViewById(R.id.iv_more).performClick();
        ConfirmPrescriptionActivity confirm = open(ConfirmPrescriptionActivity.class, "ConfirmPrescriptionActivity");
        Clinic.settle(1);
        return confirm;
    }

    /** The screen the app started last of that class, set up. */
    private static <T extends Activity> T open(Class<T> screen, String name) {
        Intent[] next = new Intent[1];
        assertTrue(name, Clinic.until(() -> (next[0] = Clinic.started(name)) != null));
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /**
     * J100: 陈秀英 has no diagnosis, so 其他处方 asks for one; 开诊断 adds a main diagnosis found by its
     * name (肺炎) and confirms it, and the prescribing page opens; opened again, the hospital counts it.
     */
    @Test
    public void diagnosisAddedOpensPrescribing() {
        PrescriptionActivity list = prescriptions(Clinic.medicalTab("第一人民医院", "心内科", "陈秀英"));
        ConfirmPrescriptionActivity confirm = prescribing(list);
        confirm.findViewById(R.id.ll_other_prescription).performClick();
        assertTrue(Clinic.until(() -> ShadowToast.showedToast("请先开诊断")));
        confirm.findViewById(R.id.ll_add_diagnosis).performClick();
        Intent addIntent = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        AddDiagnosisListActivity add = open(AddDiagnosisListActivity.class, "AddDiagnosisListActivity");
        Clinic.settle(1);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        form.findViewById(R.id.ll_diagnostic_category).performClick();
        Clinic.answer("主要诊断");
        form.findViewById(R.id.ll_diagnostic_code).performClick();
        Intent searchIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        SimpleSearchActivity search = open(SimpleSearchActivity.class, "SimpleSearchActivity");
        ((EditText) search.findViewById(R.id.et_search)).setText("肺炎");
        assertTrue(Clinic.until(() -> Clinic.text(search.findViewById(R.id.rv_search)).contains("肺炎")));
        Clinic.tap(search.findViewById(R.id.rv_search), "肺炎");
        shadowOf(add).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        form.findViewById(R.id.ll_diagnostic_level).performClick();
        Clinic.answer("主要诊断");
        assertTrue(Clinic.text(form).contains("J18.9"));
        form.findViewById(R.id.tv_add).performClick();
        assertTrue(Clinic.shows(add, "主诊"));
        add.findViewById(R.id.tv_confirm).performClick();
        Clinic.answer("退出");
        assertTrue(Clinic.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交数据成功"));
        shadowOf(confirm).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        confirm.findViewById(R.id.ll_other_prescription).performClick();
        assertNotNull(Clinic.started("AddPrescriptionListActivity"));
        prescribing(list).findViewById(R.id.ll_other_prescription).performClick();
        assertNotNull("the hospital counts the diagnosis", Clinic.started("AddPrescriptionListActivity"));
    }

    /**
     * J97, J98: for 王建国 (diagnosed) 其他处方 opens the form; a drug searched shows its stock, is
     * filled in and submitted; the prescription list, opened again, shows it beside the earlier one.
     */
    @Test
    public void prescriptionWrittenAndListed() {
        Activity main = Clinic.medicalTab("第一人民医院", "心内科", "王建国");
        PrescriptionActivity list = prescriptions(main);
        assertTrue(Clinic.shows(list, "2024-06-01"));
        prescribing(list).findViewById(R.id.ll_other_prescription).performClick();
        AddPrescriptionListActivity add = open(AddPrescriptionListActivity.class, "AddPrescriptionListActivity");
        Intent searchIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        SearchPrescriptionTypeActivity search = open(SearchPrescriptionTypeActivity.class, "SearchPrescriptionTypeActivity");
        Clinic.answer("西药");
        ((EditText) search.findViewById(R.id.et_search_input)).setText("阿司");
        assertTrue(Clinic.shows(search, "30盒"));
        Clinic.tap(search.findViewById(R.id.rv_prescription_type), "阿司匹林");
        DrugDetailActivity detail = open(DrugDetailActivity.class, "DrugDetailActivity");
        assertTrue(Clinic.shows(detail, "每日一次"));
        ((EditText) detail.findViewById(R.id.ev_each_amount)).setText("1");
        ((EditText) detail.findViewById(R.id.ev_frequency_code_unit)).setText("7");
        detail.findViewById(R.id.tv_add).performClick();
        assertTrue(Clinic.until(detail::isFinishing));
        shadowOf(search).receiveResult(shadowOf(search).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(add).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(Clinic.shows(add, "数量 7.0片"));
        add.findViewById(R.id.tv_confirm).performClick();
        Clinic.answer("退出");
        assertTrue(Clinic.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("保存成功"));
        PrescriptionActivity again = prescriptions(main);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        assertTrue(Clinic.shows(again, today));
        String shown = Clinic.text(again);
        assertTrue(shown, shown.contains("1.0片") && shown.contains("2024-06-01"));
    }

    /** J101: ICD-10 search offers the hot words, and searches by a name of two characters or more. */
    @Test
    public void searchIcd10() {
        Clinic.signIn();
        Activity search = Clinic.open(SearchICD10Activity.class, new Intent());
        assertTrue(Clinic.shows(search, "原发性高血压"));
        EditText input = search.findViewById(R.id.et_search_icd10);
        input.setText("肺");
        Clinic.settle(1);
        assertFalse("one character searches nothing", Clinic.text(search).contains("J18.9"));
        input.setText("肺炎");
        assertTrue(Clinic.shows(search, "J18.9 肺炎"));
        assertFalse(Clinic.text(search).contains("I10 "));
    }

    /** J102: the examination application is for the selected patient. */
    @Test
    public void applyCheckForSelectedPatient() {
        Clinic.selectPatient();
        Activity apply = Clinic.open(ApplyCheckActivity.class, new Intent());
        assertTrue(Clinic.shows(apply, "王建国"));
        assertTrue(Clinic.text(apply).contains("心内科"));
    }

    /** J103: the surgery application is for the selected patient, by the signed-in doctor. */
    @Test
    public void applySurgeryForSelectedPatient() {
        Clinic.selectPatient();
        Activity apply = Clinic.open(ApplySurgeryActivity.class, new Intent());
        assertTrue(Clinic.shows(apply, "王建国"));
        String shown = Clinic.text(apply);
        assertTrue(shown, shown.contains("12床") && shown.contains("手术麻醉科") && shown.contains("张伟"));
    }
}
