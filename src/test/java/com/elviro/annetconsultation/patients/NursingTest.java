package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.threesingle.ThreeSingleActivity;
import com.elviro.annetconsultation.yblxt.R;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J89: the selected patient's vital-sign chart, in four-hour steps over the recorded days. */
@RunWith(RobolectricTestRunner.class)
public class NursingTest {

    @Test
    public void vitalSignChartByDay() {
        Clinic.selectPatient();
        Activity chart = Clinic.open(ThreeSingleActivity.class, new Intent());
        LineChart line = chart.findViewById(R.id.line_chart);
        assertTrue(Clinic.until(() -> line.getData() != null));
        java.util.List<String> times = line.getData().getXVals();
        assertEquals("06月01日 08时", times.get(0));
        assertEquals("06月02日 08时", times.get(times.size() - 1));
        assertTrue(line.getData().b() > 0);
    }
}
