package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.OperationOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J92: the surgery notices of the department of the patient picked on the list. */
@RunWith(RobolectricTestRunner.class)
public class OperationOrderTest {

    @Test
    public void departmentSurgeryNotices() {
        Activity list = Clinic.patientList(Clinic.signIn(), "普外科");
        assertTrue(Clinic.shows(list, "刘洋"));
        Clinic.tap(list.getWindow().getDecorView(), "刘洋");
        Activity notices = Clinic.open(OperationOrderActivity.class, new Intent());
        assertTrue(Clinic.shows(notices, "腹腔镜胆囊切除术"));
    }
}
