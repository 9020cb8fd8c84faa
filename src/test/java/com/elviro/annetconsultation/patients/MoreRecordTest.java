package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.previoustreatmentlist.PreviousTreatmentListActivity;
import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Medical tab and its cards (previous visits J76), group sets (J99), the clinical dictionary search (J104). */
@RunWith(RobolectricTestRunner.class)
public class MoreRecordTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** The Medical tab (MainActivity's first page) shows the picked patient; its 电子病历 card opens the record's EMR page. */
    @Test
    public void medicalTabOpensRecord() {
        Clinic.selectPatient();
        Activity main = org.robolectric.Robolectric.buildActivity(com.elviro.annetconsultation.activity.main.MainActivity.class).setup().get();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        android.view.View cards = main.findViewById(R.id.medicalhistory_rv_cards);
        assertNotNull(cards);
        assertTrue(Clinic.shows(main, "王建国"));
        Waits.requestsDone(); // the cards' loaders done: they redraw the cards
        Clinic.tap(cards, "电子病历");
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsultationMedicalMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("medicalType", 0));
    }
    /** J76: the Medical tab's 既往就诊 card lists the patient's visits; picking one makes it the focus patient. */
    @Test
    public void previousVisitsPickOne() {
        NewHospitalBean hospital = Clinic.selectPatient();
        Intent intent = new Intent();
        intent.putExtra("patientIndex", hospital.getFocusPatient().getPatientIndex());
        intent.putExtra("hospitalInfo", hospital);
        Activity visits = Clinic.open(PreviousTreatmentListActivity.class, intent);
        assertTrue(Clinic.shows(visits, "心内科"));
        Clinic.tap(visits.getWindow().getDecorView(), "心内科");
        assertEquals("ZY2024001", com.elviro.annetconsultation.database.DbManager.getInstance().getFileStore()
                .getHospital().getFocusPatient().getPatientSno());
    }

    /** J99: the prescription's group sets, department tab, list the department's folder. */
    @Test
    public void departmentGroupSets() {
        Clinic.selectPatient();
        Activity groups = Clinic.open(com.elviro.annetconsultation.activity.prescriptiongroup.PrescriptionGroupActivity.class, new Intent());
        Clinic.settle(1);
        Waits.tap(groups.findViewById(R.id.tab_dep));
        assertTrue(Clinic.shows(groups, "心内科组套"));
    }

    /** J104: the surgery application's diagnosis search lists the hospital's ICD names and hands the picked one back. */
    @Test
    public void dictionarySearchPicks() {
        Clinic.selectPatient();
        Intent intent = new Intent();
        intent.putExtra("searchType", 1002);
        Activity search = Clinic.open(SimpleSearchActivity.class, intent);
        ((EditText) search.findViewById(R.id.et_search)).setText("J18");
        android.view.View results = search.findViewById(R.id.rv_search);
        assertTrue(Clinic.until(() -> Clinic.text(results).contains("肺炎")));
        Clinic.tap(results, "肺炎");
        assertEquals(1002, shadowOf(search).getResultCode());
        assertNotNull(shadowOf(search).getResultIntent().getSerializableExtra("searchResult"));
        assertTrue(search.isFinishing());
    }
}
