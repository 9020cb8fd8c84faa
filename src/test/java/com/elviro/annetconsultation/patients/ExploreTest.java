package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.*;
import com.elviro.annetconsultation.bean.NewHospitalBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static NewHospitalBean h;

    static Activity open(Class<? extends Activity> c, Intent i, String name) {
        i.setClass(RuntimeEnvironment.getApplication(), c);
        Activity a = null;
        try {
            a = Robolectric.buildActivity(c, i).setup().get();
            Clinic.settle(4);

            System.out.println("EXPLORE " + name + " " + Clinic.text(a).replace('\n', '|'));
            android.content.Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
            System.out.println("EXPLORE-NEXT " + name + " " + next + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } catch (Throwable t) {
            System.out.println("EXPLORE-FAIL " + name + " " + t);
            t.printStackTrace(System.out);
        }
        return a;
    }

    static void dump(android.view.View v, String ind, int depth) {
        if (depth > 4) return;
        System.out.println("EXPLORE-D " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ", depth + 1);
    }
    @Test
    public void explore() {
        h = Clinic.selectPatient();
        for (int type : new int[]{1004}) {
            com.elviro.annetconsultation.bean.Consultation c = new com.elviro.annetconsultation.bean.Consultation();
            c.setConsultationId("C1"); c.setPatientSnoType("1"); c.setPatientSno("ZY2024001"); c.setPatientName("王建国");
            c.setPatientAge("64"); c.setPatientBedNo("12"); c.setPatientDepartment("心内科"); c.setPatientDeptCode("D01");
            c.setIsVpn("0"); c.setCdsVersion("2.0"); c.setOrgCode("H001"); c.setOrgIP("cds.hospital-a.example"); c.setOrgPort("9683");
            c.setToken(h.getUserDataAccount().getDataToken()); c.setInSameScreen(3);
            Intent i = new Intent();
            i.putExtra("consultationMode", 1); i.putExtra("medicalType", type);
            i.putExtra("consultation", c); i.putExtra("hospital", new NewHospitalBean(c));
            open(ConsultationMedicalMainActivity.class, i, "cmain" + type);
            System.out.println("EXPLORE-ADVICE " + com.elviro.annetconsultation.session.ClinicalRecordCache.getDoctorAdvice());
        }
    }
}
