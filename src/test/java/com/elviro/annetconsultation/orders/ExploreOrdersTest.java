package com.elviro.annetconsultation.orders;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.patients.Clinic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExploreOrdersTest {
    static Activity open(Class<? extends Activity> c, Intent i, String name) {
        i.setClass(RuntimeEnvironment.getApplication(), c);
        Activity a = null;
        try {
            a = Robolectric.buildActivity(c, i).setup().get();
            Clinic.settle(3);
            System.out.println("EXPLORE " + name + " " + Clinic.text(a).replace('\n', '|'));
            android.content.Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
            System.out.println("EXPLORE-NEXT " + name + " " + next + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } catch (Throwable t) {
            System.out.println("EXPLORE-FAIL " + name + " " + t);
            t.printStackTrace(System.out);
        }
        return a;
    }

    @Test
    public void explore() {
        NewHospitalBean h = Clinic.selectPatient();
        Intent i = new Intent(); i.putExtra("hospitalBean", h); i.putExtra("showAddAdvice", true);
        open(com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity.class, i, "confirmadvice");
        i = new Intent(); i.putExtra("hospitalBean", h);
        open(com.elviro.annetconsultation.activity.advice.AdviceActivity.class, i, "advice");
        i = new Intent(); i.putExtra("hospitalBean", h); i.putExtra("isTempAdvice", false); i.putExtra("searchStr", "阿司");
        open(com.elviro.annetconsultation.activity.searchadvice.SearchAdviceActivity.class, i, "searchadvice");
        i = new Intent(); i.putExtra("hospitalBean", h);
        open(com.elviro.annetconsultation.activity.othersadvice.OthersAdviceActivity.class, i, "othersadvice");
        i = new Intent(); i.putExtra("isTempAdvice", false);
        open(com.elviro.annetconsultation.activity.selectadvicetype.SelectAdviceTypeActivity.class, i, "advicetype");
        open(com.elviro.annetconsultation.activity.prescription.PrescriptionActivity.class, new Intent(), "prescription");
        open(com.elviro.annetconsultation.activity.addprescriptionlist.AddPrescriptionListActivity.class, new Intent(), "addprescription");
        open(com.elviro.annetconsultation.activity.prescriptiongroup.PrescriptionGroupActivity.class, new Intent(), "group");
        open(com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity.class, new Intent(), "adddiagnosis");
        open(com.elviro.annetconsultation.activity.diagnosisinfo.DiagnosisInfoActivity.class, new Intent(), "diagnosisinfo");
        open(com.elviro.annetconsultation.activity.searchicd10.SearchICD10Activity.class, new Intent(), "icd10");
        open(com.elviro.annetconsultation.activity.applycheck.ApplyCheckActivity.class, new Intent(), "applycheck");
        open(com.elviro.annetconsultation.activity.applysurgery.ApplySurgeryActivity.class, new Intent(), "applysurgery");
        i = new Intent(); i.putExtra("searchType", 1);
        open(com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity.class, i, "simplesearch");
    }
}
