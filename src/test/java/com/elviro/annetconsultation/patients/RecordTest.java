package com.elviro.annetconsultation.patients;

import android.app.Activity;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The patient's holographic record (ConsultationMedicalMainActivity) as a consultation opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** The record as the consultation chat's 病历 opens it (c1, 王建国), once its data has loaded, on the tab tapped in its header. */
    private static Activity record(int tab) {
        Waits.tap(Clinic.chat(Clinic.main(Clinic.PHONE, "u1001"), true).findViewById(R.id.rl_emr));
        Activity record = Clinic.next("ConsultationMedicalMainActivity");
        Clinic.shows(record, "医生：张伟");
        if (tab != 0) {
            Waits.tap(record.findViewById(tab));
        }
        return record;
    }

    /** The record opens on the EMR page with the patient's header and documents. */
    @Test
    public void emrListsDocuments() {
        Activity record = record(0);
        assertTrue(Clinic.shows(record, "医生：张伟"));
        String shown = Clinic.text(record);
        assertTrue(shown, shown.contains("电子病历") && shown.contains("王建国") && shown.contains("12床"));
        assertTrue(shown, shown.contains("入院记录") && shown.contains("2024-06-01 11:00:00") && shown.contains("病程记录"));
        // each group's marker is a thin bar as tall as its row, left of the group's name
        android.view.ViewGroup groups = record.findViewById(R.id.hl_eml_list_up);
        assertTrue(Clinic.until(() -> groups.getChildCount() == 2));
        for (int i = 0; i < 2; i++) {
            android.view.View row = groups.getChildAt(i), line = Waits.onScreen(row.findViewById(R.id.tv_emr_group_line)), name = row.findViewById(R.id.tv_emr_group_name);
            assertTrue(line.getWidth() + "x" + line.getHeight() + " in a row " + row.getWidth() + "x" + row.getHeight(), line.getWidth() < row.getWidth() / 4 && line.getHeight() == row.getHeight() && row.getHeight() == name.getHeight() && line.getRight() <= name.getLeft());
        }
        // 其它: its tab word 病情照片 stands out from the page behind it
        Waits.tap(record.findViewById(R.id.ll_con_other));
        assertTrue(Clinic.until(() -> Clinic.find(record.findViewById(R.id.tl_other_tab), "病情照片") != null));
        int word = ((android.widget.TextView) Waits.onScreen(Clinic.find(record.findViewById(R.id.tl_other_tab), "病情照片"))).getCurrentTextColor();
        int page = ((android.graphics.drawable.ColorDrawable) record.getWindow().getDecorView().getBackground()).getColor();
        assertTrue(Integer.toHexString(word) + " on " + Integer.toHexString(page), Math.abs(grey(word) - grey(page)) > 128);
    }

    /** A colour's brightness, 0 (black) to 255 (white). */
    private static int grey(int color) {
        return (android.graphics.Color.red(color) * 3 + android.graphics.Color.green(color) * 6 + android.graphics.Color.blue(color)) / 10;
    }

    /** From the Medical tab's 电子病历 card, each of the patient's documents opens with its text. */
    @Test
    public void emrDocumentsOpenWithText() {
        Activity main = Clinic.pick(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科", "王建国");
        Activity record = Clinic.card(main, "电子病历");
        String[][] documents = {{"入院记录", "入院记录", "E1", "主诉：反复胸闷3年"}, {"病程记录", "首次病程记录", "E2", "鉴别诊断：主动脉夹层"}};
        for (String[] document : documents) {
            assertTrue(Clinic.shows(record, document[0]));
            Clinic.tap(record.findViewById(R.id.fl_consultation_medical_content), document[0]);
            Clinic.tap(record.findViewById(R.id.fl_consultation_medical_content), document[1]);
            android.content.Intent open = org.robolectric.Shadows.shadowOf(record).getNextStartedActivity();
            org.junit.Assert.assertEquals(document[2], open.getStringExtra("EMRID"));
            Activity emr = Clinic.open(com.elviro.annetconsultation.activity.NewEmrActivity.class, open);
            assertTrue(Clinic.shows(emr, document[3]));
        }
    }

    /** 王芳's 城南医院 runs CDS 1.0: its record shows the font-size control, which resizes the record's text. */
    @Test
    public void fontSizeResizesRecord() {
        Activity main = Clinic.pick(Clinic.main("13800000005", "u1005"), "城南医院", "内科", "钱芳");
        assertTrue(Clinic.until(() -> !com.elviro.annetconsultation.session.ClinicalTextCache.getEmr().isEmpty()));
        Activity record = Clinic.card(main, "电子病历");
        assertTrue(Clinic.shows(record, "反复头晕2月"));
        android.widget.TextView complaint = Clinic.find(record.getWindow().getDecorView(), "反复头晕2月");
        float before = complaint.getTextSize();
        Waits.tap(record.findViewById(R.id.iv_basehead_right));
        android.app.Dialog sizes = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Waits.tap(sizes.findViewById(R.id.tv_font_verybig));
        assertTrue(Clinic.until(() -> Clinic.find(record.getWindow().getDecorView(), "反复头晕2月").getTextSize() > before));
    }

    /** The lab page groups the results by test, with how many times each was done; a test's time opens its results, each a row on the screen. */
    @Test
    public void labGroupsResults() {
        Activity record = Clinic.card(Clinic.pick(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科", "王建国"), "检验");
        assertTrue(Clinic.shows(record, "血常规  共1次"));
        assertTrue(Clinic.text(record).contains("心肌酶谱  共1次"));
        Clinic.tap(record.findViewById(R.id.fl_consultation_medical_content), "血常规 第1次");
        Activity detail = Clinic.next("LisExamineDetailActivity");
        assertTrue(Clinic.shows(detail, "白细胞计数"));
        android.view.View row = Clinic.row(detail.findViewById(R.id.lv_examine_detail_list), 0);
        assertTrue("a result row laid out", row != null && Clinic.text(Waits.onScreen(row)).contains("白细胞计数"));
    }

    /** A result whose reference is a lone lower bound (>90) charts that bound as its lower limit, above which it reads normal. */
    @Test
    public void labChartTakesLowerBound() {
        Activity record = Clinic.card(Clinic.pick(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科", "王建国"), "检验");
        assertTrue(Clinic.shows(record, "肾功能  共1次"));
        Clinic.tap(record.findViewById(R.id.fl_consultation_medical_content), "肾功能 第1次");
        Activity detail = Clinic.next("LisExamineDetailActivity");
        assertTrue(Clinic.shows(detail, "估算肾小球滤过率"));
        Clinic.tapRow(detail.findViewById(R.id.lv_examine_detail_list), 0);
        Activity chart = Clinic.next("ExamineLineChartActivity");
        java.util.List<com.github.mikephil.charting.components.LimitLine> lines =
                ((com.github.mikephil.charting.charts.LineChart) chart.findViewById(R.id.chart1)).getAxisLeft().getLimitLines();
        assertTrue("limits " + lines.size(), Clinic.until(() -> lines.size() == 2));
        org.junit.Assert.assertEquals(90f, lines.get(1).getLimit(), 0.001f);
        assertTrue("upper " + lines.get(0).getLimit(), lines.get(0).getLimit() >= 105f);
    }

    /** The PACS page shows the study's report. */
    @Test
    public void pacsShowsReport() {
        Activity record = record(R.id.ll_con_image);
        assertTrue(Clinic.shows(record, "两肺未见明显异常"));
        String shown = Clinic.text(record);
        assertTrue(shown, shown.contains("检查号：X1001") && shown.contains("报告医生：周明"));
    }

    /**
     * The 影像 card lists the study's series as thumbnails after the report; a thumbnail opens in
     * the DICOM viewer, which draws the series' picture (the stand-in renderer's grey image) in its
     * laid-out view, with no network prompt.
     */
    @Test
    public void pacsSeriesOpenInViewer() {
        Activity main = Clinic.pick(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科", "王建国");
        assertTrue(Clinic.until(() -> !com.elviro.annetconsultation.session.ClinicalTextCache.getPacsReport().isEmpty()));
        Activity record = Clinic.card(main, "影像");
        assertTrue(Clinic.shows(record, "两肺未见明显异常"));
        android.widget.AdapterView<?> strip = record.findViewById(R.id.hl_pacs_bottom);
        // the report, then series 1 (one entry) and series 2 (one entry per image), laid out in the strip
        assertTrue(Clinic.until(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 4 && strip.getChildCount() == 4));
        android.view.ViewGroup center = record.findViewById(R.id.ll_pacs_center_content);
        Clinic.tapItem(strip, strip.getChildAt(1));
        assertTrue(Clinic.until(() -> center.findViewById(R.id.dicomview_pacs) != null && center.findViewById(R.id.dicomview_pacs).isShown()));
        com.elviro.annetconsultation.view.DicomView viewer = center.findViewById(R.id.dicomview_pacs);
        assertTrue("picture drawn in a " + viewer.getWidth() + "x" + viewer.getHeight() + " view",
                Clinic.until(() -> viewer.bitmap != null && viewer.getWidth() > 0 && viewer.getHeight() > 0));
        android.graphics.RectF shown = viewer.displayRect;
        assertTrue("picture at " + shown, shown.width() > 0 && shown.height() > 0 && shown.right <= viewer.getWidth() && shown.bottom <= viewer.getHeight());
        int middle = viewer.bitmap.getPixel(viewer.bitmap.getWidth() / 2, viewer.bitmap.getHeight() / 2);
        assertTrue("grey picture", android.graphics.Color.red(middle) > 0 && android.graphics.Color.red(middle) < 255);
        String shownText = Clinic.text((android.view.View) viewer.getParent());
        assertTrue(shownText, !shownText.contains("网络异常") && !shownText.contains("重新加载"));
        // the image counter reads whole above the strip, on its own dark ground
        android.view.View counter = Waits.onScreen(center.findViewById(R.id.tv_dicomview_number));
        android.graphics.Rect seen = new android.graphics.Rect(), below = new android.graphics.Rect();
        assertTrue(counter.getGlobalVisibleRect(seen) && strip.getGlobalVisibleRect(below) && seen.height() == counter.getHeight() && seen.bottom <= below.top && counter.getBackground() != null);
    }
}
