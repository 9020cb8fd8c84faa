/*
 * Picks a patient on the main screen, opens the nursing card and follows its entries into the
 * activities they start. One test opens the vital-sign chart, waits for its LineChart data and
 * checks the first and last time labels, then opens and closes the nursing form. The other opens
 * the temperature chart's web page, finds its WebView, checks the URL built from the annet.server
 * property and the patient's number, and fetches that path from Server to check that the page
 * names the patient.
 */
package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.view.View;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.Server;
import com.elviro.annetconsultation.activity.threesingle.ThreeSingleActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.yblxt.R;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The selected patient's vital-sign chart; the nursing documents of a hospital that has them. */
@RunWith(RobolectricTestRunner.class)
public class NursingTest {

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** 王芳's 城南医院 (400014014) opens 护理 → 三测单 as the patient's vital-sign chart by day, 护理记录 as the nursing form. */
    @Test
    public void vitalSignChartByDay() {
        Activity main = Clinic.pick(Clinic.main("13800000005", "u1005"), "城南医院", "内科", "钱芳");
        Activity nurse = Clinic.card(main, "护理");
        assertTrue(Clinic.shows(nurse, "三测单"));
        Clinic.tap(nurse.getWindow().getDecorView(), "三测单");
        // getNextStartedActivity takes the intent off Robolectric's queue, so each tap's intent is
        // read exactly once and handed to Clinic.open.
        Activity chart = Clinic.open(ThreeSingleActivity.class, shadowOf(nurse).getNextStartedActivity());
        LineChart line = chart.findViewById(R.id.line_chart);
        // getData stays null until the chart has its data, so the test checks a condition rather
        // than reading the data once.
        assertTrue(Clinic.until(() -> line.getData() != null));
        java.util.List<String> times = line.getData().getXVals();
        // The x labels run in time order, so the first and last labels bound the chart's day
        // range.
        assertEquals("06月05日 00时", times.get(0));
        assertEquals("06月06日 00时", times.get(times.size() - 1));
        assertTrue(line.getData().getDataSetCount() > 0);
        // Taps the nursing activity again; the form's intent is the next one on the queue, after
        // the chart's.
        Clinic.tap(nurse.getWindow().getDecorView(), "护理记录");
        Activity form = Clinic.open(com.elviro.annetconsultation.activity.threesingle.ThreeSingleFormActivity.class, shadowOf(nurse).getNextStartedActivity());
        assertTrue(Clinic.shows(form, "160/100"));
        Waits.tap(form.findViewById(R.id.iv_close));
        assertTrue(form.isFinishing());
    }

    /** 孙立 of 城北人民医院 (SZLHRM) opens 护理 for his patient; its temperature chart opens at the stand-in. */
    @Test
    public void nursingDocumentOpensAtServer() {
        Activity main = Clinic.pick(Clinic.main("13800000004", "u1004"), "城北人民医院", "骨科", "周平");
        assertTrue(Clinic.shows(main, "周平"));
        Activity nurse = Clinic.card(main, "护理");
        assertTrue(Clinic.shows(nurse, "首次护理记录"));
        Clinic.tap(nurse.getWindow().getDecorView(), "体温单");
        X5WebViewActivity page = Clinic.open(X5WebViewActivity.class, shadowOf(nurse).getNextStartedActivity());
        String url = shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals("http://" + System.getProperty("annet.server") + "/web.tiwendan.chart/main?bingrenid=ZY2024201", url);
        assertTrue(new String(Server.get(url.substring(url.indexOf('/', 7))), java.nio.charset.StandardCharsets.UTF_8).contains("周平"));
    }

    /**
     * Depth first in child order; returns null when no WebView is found.
     */
    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
