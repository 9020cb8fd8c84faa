package com.elviro.annetconsultation.patients;

import android.content.Intent;
import android.app.Activity;
import android.view.View;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.patientlistnew.PatientListNewActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility()
            + (v instanceof android.support.v7.widget.RecyclerView ? " items=" + ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount() : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }
    @Test
    public void explore() {
        NewHospitalBean h = Clinic.signIn();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PatientListNewActivity.class);
        i.putExtra("hospital", h);
        Activity a = Robolectric.buildActivity(PatientListNewActivity.class, i).setup().get();
        Clinic.until(() -> false);
        a.findViewById(R.id.tv_select_more_department).performClick();
        Clinic.until(() -> Clinic.popup() != null && Clinic.find(Clinic.popup(), "心内科") != null);
        View p = Clinic.popup();
        Clinic.tap(p, "心内科");
        Clinic.shows(a, "王建国");
        System.out.println("SHOWS\n" + Clinic.text(a));
        dump(a.getWindow().getDecorView(), "");
        Clinic.tap(a.getWindow().getDecorView(), "王建国");
        System.out.println("PREF " + com.elviro.annetconsultation.util.BeanJsonParser.loadObjectFromPrefs("patientBean", com.elviro.annetconsultation.bean.PatientBean.class));
        System.out.println("NEXT " + org.robolectric.Shadows.shadowOf(a).getNextStartedActivity() + " fin " + a.isFinishing());
    }
}
