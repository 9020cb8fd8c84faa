package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.AnesthesiaDetailActivity;
import com.elviro.annetconsultation.activity.PDFActivity;
import com.elviro.annetconsultation.activity.pdf.PdfActivity;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anesthesia board and a surgical patient's anesthesia record. */
@RunWith(RobolectricTestRunner.class)
public class AnesthesiaTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** Signs in and picks 第一人民医院 in the patient list (Clinic.bind); the Found tab's 手术麻醉: the board. */
    private static Activity board() {
        org.robolectric.android.controller.ActivityController<? extends Activity> main = Clinic.mainScreen(Clinic.PHONE, "u1001");
        Clinic.bind(main, "第一人民医院");
        Waits.tapTab(main.get().findViewById(R.id.main_tablayout), 2);
        Clinic.tap(main.get().findViewById(R.id.rv_service), "手术麻醉");
        return Clinic.next("AnesthesiaActivity");
    }

    /** The board lists the picked hospital's departments (not another's), with no 选择医院; each department picked lists its surgical patients. */
    @Test
    public void boardListsDepartmentPatients() {
        Activity board = board();
        View departments = board.findViewById(R.id.lv_department_list);
        Clinic.settle(2);
        assertTrue(Clinic.until(() -> Clinic.find(departments, "普外科") != null));
        assertTrue(Clinic.find(departments, "呼吸科") == null);
        assertFalse(board.findViewById(R.id.tv_basehead_right_text).isShown());
        Clinic.tap(departments, "普外科");
        assertTrue(Clinic.shows(board, "腹腔镜胆囊切除术"));
        assertTrue(Clinic.text(board).contains("刘洋"));
        Waits.tap(board.findViewById(R.id.ll_basehead_title_option));
        assertTrue(Clinic.until(() -> departments.getVisibility() == View.VISIBLE));
        Clinic.tap(departments, "心内科");
        assertTrue(Clinic.shows(board, "冠状动脉造影术"));
        assertFalse(Clinic.text(board).contains("刘洋"));
    }

    /** A surgical patient's detail shows the anesthesia record under its title bar at the top, with the admission date and the days since; 监护记录 downloads its PDF and hands it to PdfActivity; the back arrow closes it. */
    @Test
    public void detailDownloadsMonitorRecord() throws Exception {
        Activity board = board();
        View departments = board.findViewById(R.id.lv_department_list);
        assertTrue(Clinic.until(() -> Clinic.find(departments, "普外科") != null));
        Clinic.tap(departments, "普外科");
        assertTrue(Clinic.shows(board, "刘洋"));
        Clinic.tap(board.findViewById(R.id.lv_anesthesia_list), "刘洋");
        Activity detail = Clinic.open(AnesthesiaDetailActivity.class, shadowOf(board).getNextStartedActivity());
        assertTrue(Clinic.shows(detail, "全身麻醉"));
        Rect head = new Rect();
        assertTrue(detail.findViewById(R.id.ll_basehead).getGlobalVisibleRect(head) && head.top == 0);
        String shown = Clinic.text(detail);
        assertTrue(shown, shown.contains("黄强") && shown.contains("孙丽") && shown.contains("OR 3"));
        // admitted 2024-06-05: the header shows that date and counts the days since, with no 新入院
        long days = ChronoUnit.DAYS.between(LocalDate.of(2024, 6, 5), LocalDate.now()) + 1;
        assertTrue(shown, shown.contains("2024-06-05入院") && shown.contains("住院天数：" + days + "天") && !shown.contains("新入院"));
        Waits.tap(detail.findViewById(R.id.ll_as_detail_monitor_record));
        final Intent[] open = new Intent[1];
        assertTrue(Clinic.until(() -> (open[0] = shadowOf(detail).getNextStartedActivity()) != null));
        assertEquals(PdfActivity.class.getName(), open[0].getComponent().getClassName());
        assertTrue(pdf(new File(open[0].getStringExtra("filePath"))));
        Waits.tap(detail.findViewById(R.id.iv_basehead_back));
        assertTrue(detail.isFinishing());
    }

    /** The Medical tab's 手麻 card lists the patient's anesthesia files; PDFActivity downloads the one tapped and shows its first page as 1 of its count. */
    @Test
    public void anesthesiaFileOpensInPdfActivity() throws Exception {
        Activity files = Clinic.card(Clinic.medicalTab("第一人民医院", "心内科", "王建国"), "麻醉记录单");
        assertTrue(Clinic.shows(files, "术中麻醉记录"));
        Clinic.tap(files.findViewById(R.id.lv_anesthesia_file_list), "术中麻醉记录");
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals("MZ1.pdf", open.getStringExtra("fileName"));
        assertEquals("D:\\anes\\MZ1.pdf", open.getStringExtra("fileLink"));
        // the file is fetched off the screen's thread: once the screen is made, its download progress still shows
        ActivityController<PDFActivity> made = Robolectric.buildActivity(PDFActivity.class, open.setClass(files, PDFActivity.class)).create();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        Activity viewer = made.start().postCreate(null).resume().visible().topActivityResumed(true).get();
        assertTrue(Clinic.text(viewer).contains(viewer.getString(R.string.anesthesia_title)));
        assertTrue(Clinic.until(() -> "1/1".equals(((android.widget.TextView) viewer.findViewById(R.id.tv_pdf)).getText().toString())));
        assertTrue(pdf(new File(StoragePaths.anesthesiaPdfDir, "MZ1.pdf")));
    }

    private static boolean pdf(File file) throws Exception {
        return file.exists() && new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF");
    }
}
