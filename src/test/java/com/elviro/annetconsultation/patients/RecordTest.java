package com.elviro.annetconsultation.patients;

import android.app.Activity;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The patient's holographic record (ConsultationMedicalMainActivity) as a consultation opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /** The record once its data has loaded (it then shows the EMR page), on the tab tapped. */
    private static Activity record(int tab) {
        NewHospitalBean hospital = Clinic.selectPatient();
        Activity record = Clinic.open(ConsultationMedicalMainActivity.class, Clinic.consultationRecord(hospital, 1001));
        Clinic.shows(record, "医生：张伟");
        if (tab != 0) {
            record.findViewById(tab).performClick();
        }
        return record;
    }

    /** J77 and J78: the record opens on the EMR page with the patient's header and documents. */
    @Test
    public void emrListsDocuments() {
        Activity record = record(0);
        assertTrue(Clinic.shows(record, "医生：张伟"));
        String shown = Clinic.text(record);
        assertTrue(shown, shown.contains("电子病历") && shown.contains("王建国") && shown.contains("12床"));
        assertTrue(shown, shown.contains("入院记录") && shown.contains("2024-06-01 11:00:00") && shown.contains("病程记录"));
    }

    /** J78: tapping a document opens it with its content. */
    @Test
    public void emrDocumentOpens() {
        Activity record = record(0);
        Clinic.tap(record.getWindow().getDecorView(), "医生：张伟");
        android.content.Intent open = org.robolectric.Shadows.shadowOf(record).getNextStartedActivity();
        org.junit.Assert.assertEquals("E1", open.getStringExtra("EMRID"));
        Activity emr = Clinic.open(com.elviro.annetconsultation.activity.NewEmrActivity.class, open);
        assertTrue(Clinic.shows(emr, "主诉：反复胸闷3年"));
    }

    /** J80: the lab page groups the results by test, with how many times each was done. */
    @Test
    public void labGroupsResults() {
        Activity record = record(R.id.ll_con_flask);
        assertTrue(Clinic.shows(record, "血常规  共1次"));
        assertTrue(Clinic.text(record).contains("心肌酶谱  共1次"));
    }

    /** J81: the PACS page shows the study's report. */
    @Test
    public void pacsShowsReport() {
        Activity record = record(R.id.ll_con_image);
        assertTrue(Clinic.shows(record, "两肺未见明显异常"));
        String shown = Clinic.text(record);
        assertTrue(shown, shown.contains("检查号：X1001") && shown.contains("报告医生：周明"));
    }
}
