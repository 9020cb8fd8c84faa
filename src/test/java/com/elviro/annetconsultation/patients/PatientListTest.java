package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.baseinfo.BaseInfoActivity;
import com.elviro.annetconsultation.activity.pacsorder.PacsOrderActivity;
import com.elviro.annetconsultation.activity.pacsreport.PacsReportActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util.BeanJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The patient list (J73), the patient's base info (J87) and the PACS settings and reports (J83, J85). */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

    /** J73: the Medical tab's patient list, department 心内科 picked, lists that department's in-patients. */
    @Test
    public void departmentListsItsPatients() {
        Activity list = Clinic.patientList(Clinic.signIn(), "心内科");
        assertTrue(Clinic.shows(list, "陈秀英"));
        String shown = Clinic.text(list);
        assertTrue(shown, shown.contains("王建国") && shown.contains("12床") && shown.contains("心内科　　2"));
        assertFalse("普外科's patient", shown.contains("刘洋"));
    }

    /** J73: tapping a patient makes it the focus patient and keeps it for the orders screens. */
    @Test
    public void selectingPatientKeepsIt() {
        Activity list = Clinic.patientList(Clinic.signIn(), "心内科");
        assertNull(BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class));
        assertTrue(Clinic.shows(list, "王建国"));
        Clinic.tap(list.getWindow().getDecorView(), "王建国");
        assertTrue(list.isFinishing());
        assertEquals("P0001", BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class).getPatientNo());
        NewHospitalBean hospital = com.elviro.annetconsultation.database.DbManager.getInstance().getFileStore().getHospital();
        assertEquals("ZY2024001", hospital.getFocusPatient().getPatientSno());
    }

    /** J87: the selected patient's base info shows the visit the hospital holds. */
    @Test
    public void baseInfoShowsVisit() {
        Clinic.selectPatient();
        Activity info = Clinic.open(BaseInfoActivity.class, new Intent());
        assertTrue(Clinic.shows(info, "2024-06-01"));
        assertTrue(Clinic.text(info).contains("个人信息"));
    }

    /** J85: the PACS series order lists the modalities in their order. */
    @Test
    public void pacsOrderListsModalities() {
        Clinic.signIn();
        Activity order = Clinic.open(PacsOrderActivity.class, new Intent());
        assertTrue(Clinic.shows(order, "PETCT"));
        String shown = Clinic.text(order);
        assertTrue(shown, shown.indexOf("CT") < shown.indexOf("MR") && shown.contains("ECG"));
    }

    /** J83: the PACS report screen offers the modalities; picking one opens its report list. */
    @Test
    public void pacsReportByModality() {
        Clinic.selectPatient();
        Activity report = Clinic.open(PacsReportActivity.class, new Intent());
        assertTrue(Clinic.shows(report, "影像报告"));
        Clinic.tap(report.getWindow().getDecorView(), "CT");
        assertTrue(Clinic.shows(report, "心内科"));
        Clinic.tap(report.getWindow().getDecorView(), "心内科");
        Intent next = org.robolectric.Shadows.shadowOf(report).getNextStartedActivity();
        assertEquals(com.elviro.annetconsultation.activity.PacsModeList.class.getName(), next.getComponent().getClassName());
        assertEquals("CT", next.getStringExtra("pacsType"));
        assertEquals("心内科", next.getStringExtra("pacsKindType"));
    }
}
