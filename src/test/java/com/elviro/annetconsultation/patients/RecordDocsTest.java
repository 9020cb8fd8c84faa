package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.pdf.PdfActivity;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record's PDF documents and doctor orders, as the Medical tab's cards open them. */
@RunWith(RobolectricTestRunner.class)
public class RecordDocsTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** The record's PDF page (the 护理文书 card, as MedicalHistoryFragment starts it) lists the patient's documents; tapping one downloads it and opens it in PdfActivity. */
    @Test
    public void pdfListDownloadsAndOpens() throws Exception {
        Activity record = Clinic.card(Clinic.medicalTab("第一人民医院", "心内科", "王建国"), "护理文书");
        assertTrue(Clinic.shows(record, "出院小结"));
        assertTrue(Clinic.text(record).contains("2024-06-08 10:00:00"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Clinic.tap(record.getWindow().getDecorView(), "出院小结");
        final Intent[] open = new Intent[1];
        assertTrue(Clinic.until(() -> (open[0] = shadowOf(record).getNextStartedActivity()) != null));
        assertEquals(PdfActivity.class.getName(), open[0].getComponent().getClassName());
        File pdf = new File(open[0].getStringExtra("filePath"));
        assertEquals("PDF1.pdf", pdf.getName());
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        Activity viewer = Clinic.open(PdfActivity.class, open[0]);
        assertTrue(Clinic.shows(viewer, "护理"));
    }

    /** The 医嘱 card opens the orders page; its first tab lists the temporary orders, the 全部长期 tab the long ones. */
    @Test
    public void ordersLongAndTemp() {
        Activity main = Clinic.medicalTab("第一人民医院", "心内科", "王建国");
        assertTrue(Clinic.until(() -> !com.elviro.annetconsultation.session.ClinicalTextCache.getDoctorAdvice().isEmpty()));
        Activity record = Clinic.card(main, "医嘱");
        assertEquals(1004, record.getIntent().getIntExtra("medicalType", 0));
        assertTrue(Clinic.shows(record, "0.9%氯化钠注射液 250ml"));
        assertFalse(Clinic.text(record).contains("阿司匹林"));
        Waits.tap(record.findViewById(R.id.tv_all_long_advice_tab));
        assertTrue(Clinic.shows(record, "阿司匹林肠溶片 100mg"));
        assertFalse(Clinic.text(record).contains("氯化钠"));
    }
}
