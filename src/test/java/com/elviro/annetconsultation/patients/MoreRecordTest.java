package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Medical tab and its cards (previous visits), group sets, the clinical dictionary search. */
@RunWith(RobolectricTestRunner.class)
public class MoreRecordTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** The Medical tab (MainActivity's first page) shows the picked patient; its 电子病历 card opens the record's EMR page. */
    @Test
    public void medicalTabOpensRecord() {
        Activity main = Clinic.medicalTab("第一人民医院", "心内科", "王建国");
        android.view.View cards = main.findViewById(R.id.medicalhistory_rv_cards);
        assertNotNull(cards);
        assertTrue(Clinic.shows(main, "王建国"));
        Clinic.tap(cards, "电子病历");
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsultationMedicalMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("medicalType", 0));
    }
    /** The Medical tab's 既往就诊 card lists the patient's visits; picking one makes it the focus patient. */
    @Test
    public void previousVisitsPickOne() {
        Activity visits = Clinic.card(Clinic.medicalTab("第一人民医院", "心内科", "王建国"), "既往就诊");
        assertTrue(Clinic.shows(visits, "心内科"));
        Clinic.tap(visits.getWindow().getDecorView(), "心内科");
        assertEquals("ZY2024001", com.elviro.annetconsultation.database.DbManager.getInstance().getFileStore()
                .getHospital().getFocusPatient().getPatientSno());
    }

    /** 王建国 picked, the Medical tab's 处方 card, its +, then the prescribing page's entry (id): the prescription form. */
    private static Activity form(int entry) {
        Clinic.tap(Clinic.medicalTab("第一人民医院", "心内科", "王建国").findViewById(R.id.tabholomedical_rv_cards), "处方");
        Waits.tap(Clinic.next("PrescriptionActivity").findViewById(R.id.iv_more));
        Activity prescribing = Clinic.next("ConfirmPrescriptionActivity");
        Clinic.settle(1);
        Waits.tap(prescribing.findViewById(entry));
        return Clinic.next("AddPrescriptionListActivity");
    }

    /** The prescription's group sets, department tab, list the department's folder. */
    @Test
    public void departmentGroupSets() {
        form(R.id.ll_select_group_prescription);
        Activity groups = Clinic.next("PrescriptionGroupActivity");
        Clinic.settle(1);
        Waits.tap(groups.findViewById(R.id.tab_dep));
        assertTrue(Clinic.shows(groups, "心内科组套"));
    }

    /** The surgery application's diagnosis search lists the hospital's ICD names and hands the picked one back. */
    @Test
    public void dictionarySearchPicks() {
        Waits.tap(form(R.id.ll_other_prescription).findViewById(R.id.iv_menu_add));
        Clinic.tap(Clinic.popup(), "手术申请");
        Waits.tap(Clinic.next("ApplySurgeryActivity").findViewById(R.id.ll_preoperative_diagnosis));
        Clinic.answer("术前诊断1");
        Activity search = Clinic.next("SimpleSearchActivity");
        ((EditText) search.findViewById(R.id.et_search)).setText("J18");
        android.view.View results = search.findViewById(R.id.rv_search);
        assertTrue(Clinic.until(() -> Clinic.text(results).contains("肺炎")));
        Clinic.tap(results, "肺炎");
        assertEquals(1002, shadowOf(search).getResultCode());
        assertNotNull(shadowOf(search).getResultIntent().getSerializableExtra("searchResult"));
        assertTrue(search.isFinishing());
    }
}
