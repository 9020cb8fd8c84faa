/*
 * Picks a general-surgery patient on the main screen, switches the tab layout to its third tab
 * (index 2), taps the 手术排班 service entry and checks that the operation-order activity lists the
 * department's scheduled operation.
 */
package com.elviro.annetconsultation.patients;

import android.app.Activity;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The surgery notices of the department of the patient picked on the list. */
@RunWith(RobolectricTestRunner.class)
public class OperationOrderTest {

    @Test
    public void departmentSurgeryNotices() {
        Activity main = Clinic.pick(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "普外科", "刘洋");
        Waits.tapTab(main.findViewById(R.id.main_tablayout), 2);
        Clinic.tap(main.findViewById(R.id.rv_service), "手术排班");
        Activity notices = Clinic.next("OperationOrderActivity");
        assertTrue(Clinic.shows(notices, "腹腔镜胆囊切除术"));
    }
}
