package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.pdf.PdfActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record's PDF documents (J79) and doctor orders (J86), as the Medical tab's cards open them. */
@RunWith(RobolectricTestRunner.class)
public class RecordDocsTest {

    /** The record on the card's page, as MedicalHistoryFragment starts it. */
    private static Activity record(int medicalType) {
        NewHospitalBean hospital = Clinic.selectPatient();
        Intent intent = new Intent();
        intent.putExtra("medicalType", medicalType);
        intent.putExtra("hospital", hospital);
        return Clinic.open(ConsultationMedicalMainActivity.class, intent);
    }

    /** J79: the PDF page lists the patient's documents; tapping one downloads it and opens it in PdfActivity. */
    @Test
    public void pdfListDownloadsAndOpens() throws Exception {
        Activity record = record(1006);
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
}
