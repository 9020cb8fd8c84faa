package com.elviro.annetconsultation.orders;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.addprescriptionlist.AddPrescriptionListActivity;
import com.elviro.annetconsultation.activity.applycheck.ApplyCheckActivity;
import com.elviro.annetconsultation.activity.applysurgery.ApplySurgeryActivity;
import com.elviro.annetconsultation.activity.createadvice.CreateAdviceActivity;
import com.elviro.annetconsultation.activity.diagnosisinfo.DiagnosisInfoActivity;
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
import org.robolectric.RobolectricTestRunner;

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

    /** J97: the prescription list is for the selected patient. */
    @Test
    public void prescriptionsOfSelectedPatient() {
        Clinic.selectPatient();
        Activity list = Clinic.open(PrescriptionActivity.class, new Intent());
        assertTrue(Clinic.shows(list, "王建国"));
        assertTrue(Clinic.text(list).contains("P0001"));
    }

    /** J98: a new prescription is for the selected patient and opens the item search. */
    @Test
    public void newPrescriptionOpensItemSearch() {
        Clinic.selectPatient();
        Activity add = Clinic.open(AddPrescriptionListActivity.class, new Intent());
        assertTrue(Clinic.shows(add, "王建国"));
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(SearchPrescriptionTypeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** J100: the diagnosis page is for the selected patient and department. */
    @Test
    public void diagnosisForSelectedPatient() {
        Clinic.selectPatient();
        Activity info = Clinic.open(DiagnosisInfoActivity.class, new Intent());
        assertTrue(Clinic.shows(info, "王建国"));
        assertTrue(Clinic.text(info).contains("心内科"));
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
