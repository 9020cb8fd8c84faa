package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.previoustreatmentlist.PreviousTreatmentListActivity;
import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Medical tab and the screens its record cards open. */
@RunWith(RobolectricTestRunner.class)
public class MoreRecordTest {

    /** The Medical tab (MainActivity's first page) shows the picked patient; its 电子病历 card opens the record's EMR page. */
    @Test
    public void medicalTabOpensRecord() {
        Clinic.selectPatient();
        Activity main = org.robolectric.Robolectric.buildActivity(com.elviro.annetconsultation.activity.main.MainActivity.class).setup().get();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        android.view.View cards = main.findViewById(R.id.medicalhistory_rv_cards);
        assertNotNull(cards);
        assertTrue(Clinic.shows(main, "王建国"));
        Clinic.tap(cards, "电子病历");
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsultationMedicalMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("medicalType", 0));
    }
}
