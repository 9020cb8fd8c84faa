package com.elviro.annetconsultation.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.VideoView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.SignIn;
import com.elviro.annetconsultation.activity.AnesthesiaActivity;
import com.elviro.annetconsultation.activity.AnesthesiaDetailActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.chatcamera.ChatCameraActivity;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.view.camera.CameraPreviewView;
import com.elviro.annetconsultation.view.DicomView;
import com.elviro.annetconsultation.activity.PDFActivity;
import com.elviro.annetconsultation.activity.pdf.PdfActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.ndpi.NdpiActivity;
import com.elviro.annetconsultation.activity.UdiskPacsActivity;
import com.elviro.annetconsultation.activity.player.PlayerActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.usb.UsbMonitor;
import com.elviro.annetconsultation.yblxt.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Image, video, PDF and web viewers, U-disk images. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    static File file(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /** The chat's newest message row, the list scrolled to it. */
    static View lastRow(ListView list) {
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        list.setSelection(list.getAdapter().getCount() - 1);
        Waits.until(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        return list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
    }

    /** Two photos picked in the chat's ＋ panel are sent; the second tapped, the full-screen viewer pages through both from it. */
    @Test
    public void bigImagePager() throws Exception {
        ChatActivity chat = Media.serviceChat();
        Waits.tap(chat.findViewById(R.id.iv_add));
        Waits.tap(chat.findViewById(R.id.ll_chat_pic));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(file("a.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'})));
        clip.addItem(new ClipData.Item(Uri.fromFile(file("b.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'}))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // the system's picker answers with the files picked
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picked);
        Waits.tap(lastRow(chat.findViewById(R.id.prlv_chatting)).findViewById(R.id.iv_msg_image));
        ChatBigImgActivity images = Media.next(ChatBigImgActivity.class);
        ViewPager pager = images.findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** A video recorded in the chat, at a size the camera takes for both preview and picture, plays when its message is tapped; once its file is gone, the app's message. */
    @Test
    public void playVideo() throws Exception {
        // the phone's front camera, which the chat camera opens: its first preview size is no picture size
        Camera.Parameters device = Camera.open(1).getParameters();
        device.set("preview-size-values", "1280x720,640x480");
        ChatActivity chat = Media.serviceChat();
        Waits.tap(chat.findViewById(R.id.iv_add));
        Waits.onScreen(chat.findViewById(R.id.ll_chat_cam)).performLongClick();
        ChatCameraActivity camera = Media.next(ChatCameraActivity.class);
        // the host's part: the preview's surface is made; the device's recorder writes the recording
        CameraPreviewView preview = camera.findViewById(R.id.camera_preview_view);
        preview.surfaceCreated(preview.getHolder());
        Waits.tap(camera.findViewById(R.id.iv_record));
        MediaRecorder recorder = (MediaRecorder) CameraTest.field(preview, CameraPreviewView.class, "mediaRecorder");
        assertEquals("640x480", shadowOf(recorder).getVideoWidth() + "x" + shadowOf(recorder).getVideoHeight());
        device.set("preview-size-values", "320x240,640x480");
        String mp4 = shadowOf(recorder).getOutputPath();
        java.nio.file.Files.write(new File(mp4).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // the device's decoder reads the recording: its size, length and the frame at its middle
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(mp4, 1_000_000, android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888));
        Waits.tap(camera.findViewById(R.id.iv_record));
        shadowOf(chat).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        View message = lastRow(chat.findViewById(R.id.prlv_chatting)).findViewById(R.id.iv_msg_image);
        Waits.tap(message);
        PlayerActivity player = Media.next(PlayerActivity.class);
        VideoView view = player.findViewById(R.id.video_view);
        assertEquals(mp4, shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getPrevVideoState());
        new File(mp4).delete();
        Clinic.settle(0.6);
        Waits.tap(message);
        Media.next(PlayerActivity.class);
        assertTrue(Waits.until(() -> ShadowToast.showedToast("视频地址有误")));
    }

    /** The Found tab's 手术麻醉, a surgical patient's 监护记录: the PDF downloaded is paged; it has no bookmarks to offer. */
    @Test
    public void localPdfPagesWithoutBookmarks() {
        Media.tab(Clinic.medicalTab("第一人民医院", "心内科", "王建国"), 2, R.id.rv_service, "手术麻醉");
        Activity board = Media.next(AnesthesiaActivity.class);
        Clinic.tap(board.findViewById(R.id.lv_department_list), "普外科");
        Clinic.tap(board.findViewById(R.id.lv_anesthesia_list), "刘洋");
        Waits.tap(Media.next(AnesthesiaDetailActivity.class).findViewById(R.id.ll_as_detail_monitor_record));
        PdfActivity viewer = Media.next(PdfActivity.class);
        PDFView pages = viewer.findViewById(R.id.pdfView);
        assertEquals("PDF", ((android.widget.TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, pages.getPageCount());
        Media.swipe(pages, 40, 300, 40, 100);
        assertEquals(2, pages.getCurrentPage());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(android.view.View.INVISIBLE, viewer.findViewById(R.id.tv_menu).getVisibility());
        viewer.findViewById(R.id.tv_menu).performClick();
        assertTrue(Waits.until(() -> ShadowToast.showedToast("当前PDF没有目录")));
    }

    /** No screen passes PDFActivity a hospital: the patient's case summary PDF is downloaded from the server and paged, the page shown above it. */
    @Test
    public void downloadedPdfPages() throws Exception {
        SignIn.doctor();
        Media.serve("/H001/P7/P7.pdf", Media.pdf(3));
        NewHospitalBean hospital = new NewHospitalBean();
        hospital.setOrgCode("H001");
        PatientBean patient = new PatientBean();
        patient.setPatientSno("P7");
        hospital.setFocusPatient(patient);
        PDFActivity viewer = Robolectric.buildActivity(PDFActivity.class, new Intent().putExtra("hospital", hospital)).setup().get();
        android.widget.TextView page = viewer.findViewById(R.id.tv_pdf);
        assertTrue(Waits.until(() -> "1/3".equals(page.getText().toString())));
        Media.swipe(viewer.findViewById(R.id.pdfView), 40, 300, 40, 100);
        assertEquals("2/3", page.getText().toString());
    }

    /** No screen opens the slide viewer; the remote slide opens: its overview and the region the view shows are fetched and drawn. */
    @Test
    public void remoteSlideShown() {
        SignIn.doctor();
        NdpiActivity slide = Robolectric.buildActivity(NdpiActivity.class).setup().get();
        assertTrue(Waits.until(() -> slide.findViewById(R.id.ndpis_pb).getVisibility() == android.view.View.GONE));
        assertEquals(android.view.View.VISIBLE, slide.findViewById(R.id.mapview).getVisibility());
        Canvas canvas = new Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
        slide.findViewById(R.id.ndpiViewId).draw(canvas);
        // the whole 4096x3072 slide, fetched as a region fitted to the 320-pixel-wide view
        assertTrue(shadowOf(canvas).getDescription().contains("Bitmap (320 x 240) at (0.0,115.0)"));
    }

    /** The Mine tab's first help card opens its page in the X5 web view at the stand-in's address, with its title. */
    @Test
    public void openWebPage() {
        Media.tab(Media.main(), 3, R.id.my_info_help_rv, "如何关联医院");
        X5WebViewActivity web = Media.next(X5WebViewActivity.class);
        assertEquals("http://pages.hospital-a.example/guide/user.html", web.getIntent().getStringExtra("webUrl"));
        assertEquals("如何关联医院", ((android.widget.TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    /** One patient's exam on a stick's annet.ahr, as XmlBeanParser reads it: the study, then its one series file. */
    static String stickExam(String name, String examId, String modality, String part) {
        return String.format("<record>\n<name>%s</name>\n<sex>1</sex>\n<age>50</age>\n<orgname>第一人民医院</orgname>\n<item name=\"study\">\n"
                + "<FEXAMID>%s</FEXAMID>\n<FEXAM_MODALITY>%s</FEXAM_MODALITY>\n<FEXAM_PART>%s</FEXAM_PART>\n<FEXAM_TIME>2024-03-01</FEXAM_TIME>\n"
                + "<FSUB_DEPT_NAME>心内科</FSUB_DEPT_NAME>\n<FIMAGE_DESC>未见异常</FIMAGE_DESC>\n<FEXAMDESC>正常</FEXAMDESC>\n<FEXAM_REPORTO>周明</FEXAM_REPORTO>\n"
                + "<FEXAM_REPORT_TIME>2024-03-01</FEXAM_REPORT_TIME>\n<FVERIFY_DOCTOR_NAME>李华</FVERIFY_DOCTOR_NAME>\n<FVERIFY_TIME>2024-03-02</FVERIFY_TIME>\n</item>\n"
                + "<item name=\"attachment\">\n<subitem>\n<subitemid>1</subitemid>\n<parentitemname>%3$s</parentitemname>\n<relativepath>\\%2$s\\1.dcm</relativepath>\n</subitem>\n</item>\n</record>\n",
                name, examId, modality, part);
    }

    /** Signed in, a U-disk whose index holds these exams is plugged in; the screen the app starts on it. */
    private static Intent plugIn(String exams) throws Exception {
        SignIn.doctor();
        File disk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "usb0");
        file("usb0/系统文件/DoctorSpecial/annet.ahr", ("<root>\n" + exams + "</root>").getBytes("UTF-8"));
        UsbMonitor.getInstance().register(CCPApplication.getInstance());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + disk.getPath())));
        assertTrue(Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Plugging in a U-disk with the images folder opens the U-disk image viewer on it; the stick's
     * two exams are listed, a series shows its picture between the strips, and 报告 and the other exam
     * stay a tap away.
     */
    @Test
    public void udiskOpensViewer() throws Exception {
        File disk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "usb0");
        Intent viewer = plugIn(stickExam("张三", "E1", "CT", "胸部") + stickExam("李四", "E2", "MR", "头部"));
        assertEquals(UdiskPacsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(disk.getPath() + "/系统文件/DoctorSpecial", viewer.getStringExtra("UDISKPATH"));
        UdiskPacsActivity pacs = Robolectric.buildActivity(UdiskPacsActivity.class, viewer).setup().get();
        assertTrue(Waits.until(() -> pacs.findViewById(R.id.fl_pacs_report).getVisibility() == android.view.View.VISIBLE));
        // the bar (back, 弹出U盘, tools) and its prompt lie at the top, above the strips of thumbnails
        int[] bar = new int[2], strip = new int[2];
        pacs.findViewById(R.id.ll_pacs_head).getLocationOnScreen(bar);
        pacs.findViewById(R.id.hl_pacs_up).getLocationOnScreen(strip);
        View prompt = pacs.findViewById(R.id.tv_pacs_msg);
        assertTrue(bar[1] + " / " + strip[1], bar[1] < strip[1] && prompt.getBottom() <= pacs.findViewById(R.id.hl_pacs_up).getTop());
        // 弹出U盘's white word reads on its button
        TextView eject = (TextView) Waits.onScreen(pacs.findViewById(R.id.tv_pacs_download_image));
        int ground = ((android.graphics.drawable.GradientDrawable) eject.getBackground()).getColor().getDefaultColor();
        assertTrue("弹出U盘".equals(eject.getText().toString()) && android.support.v4.graphics.ColorUtils.calculateContrast(eject.getCurrentTextColor(), ground) >= 4.5);
        Clinic.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了");
        android.widget.AdapterView<?> exams = pacs.findViewById(R.id.hl_pacs_up), series = pacs.findViewById(R.id.hl_pacs_bottom);
        assertTrue(Waits.until(() -> exams.getChildCount() == 2 && series.getChildCount() == 2));
        // each exam's date lies whole in its tile, a space or more from the next tile's, so two dates don't read as one
        float lastEnd = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < exams.getChildCount(); i++) {
            View tile = exams.getChildAt(i);
            TextView date = tile.findViewById(R.id.tv_pacs_examination_time);
            int[] at = new int[2], tileAt = new int[2];
            date.getLocationOnScreen(at);
            tile.getLocationOnScreen(tileAt);
            float start = at[0] + date.getCompoundPaddingLeft() + date.getLayout().getLineLeft(0), end = start;
            for (int line = 0; line < date.getLineCount(); line++) {
                end = Math.max(end, at[0] + date.getCompoundPaddingLeft() + date.getLayout().getLineRight(line));
            }
            assertTrue(i + ": " + start + "-" + end + " in " + tileAt[0] + "+" + tile.getWidth() + " after " + lastEnd,
                    "2024-03-01".equals(date.getText().toString()) && start >= tileAt[0] && end <= at[0] + date.getWidth() - date.getCompoundPaddingRight()
                            && end <= tileAt[0] + tile.getWidth() && date.getBottom() <= tile.getHeight() && start - lastEnd >= date.getPaint().measureText(" "));
            assertTrue(i == 0 || exams.getChildAt(i - 1).getRight() <= tile.getLeft());
            lastEnd = end;
        }
        Clinic.tapItem(series, series.getChildAt(1));
        DicomView picture = pacs.findViewById(R.id.dicomview_pacs);
        assertTrue(Waits.until(() -> picture.bitmap != null && picture.displayRect.width() > 0 && picture.displayRect.height() > 0));
        android.graphics.Rect shown = new android.graphics.Rect(), below = new android.graphics.Rect();
        assertTrue(picture.getGlobalVisibleRect(shown) && series.getGlobalVisibleRect(below) && shown.top >= below.bottom);
        assertEquals("1 / 1", ((TextView) Waits.onScreen(pacs.findViewById(R.id.tv_dicomview_number))).getText().toString());
        // the strips stay: 报告 brings the report back, the other exam its own
        Clinic.tapItem(series, series.getChildAt(0));
        assertEquals("检查号：E1", ((TextView) Waits.onScreen(pacs.findViewById(R.id.tv_pacs_report_id))).getText().toString());
        Clinic.tapItem(exams, exams.getChildAt(1));
        assertEquals("检查号：E2", ((TextView) Waits.onScreen(pacs.findViewById(R.id.tv_pacs_report_id))).getText().toString());
    }

    /** A stick whose exam has its images but no study part yet opens too: the exam is listed and its series shows its picture. */
    @Test
    public void udiskExamWithoutStudyOpens() throws Exception {
        String exam = stickExam("王五", "E3", "CT", "胸部").replaceAll("(?s)<item name=\"study\">.*?</item>\n", "");
        UdiskPacsActivity pacs = Robolectric.buildActivity(UdiskPacsActivity.class, plugIn(exam)).setup().get();
        android.widget.AdapterView<?> exams = pacs.findViewById(R.id.hl_pacs_up), series = pacs.findViewById(R.id.hl_pacs_bottom);
        assertTrue(Waits.until(() -> exams.getChildCount() == 1 && series.getChildCount() == 2));
        Clinic.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了");
        Clinic.tapItem(series, series.getChildAt(1));
        DicomView picture = pacs.findViewById(R.id.dicomview_pacs);
        assertTrue(Waits.until(() -> picture.bitmap != null && picture.displayRect.width() > 0));
    }

    /** A stick whose index is written without line breaks lists both its exams, each with its series. */
    @Test
    public void udiskCompactIndexListsEveryExam() throws Exception {
        String exams = (stickExam("张三", "E1", "CT", "胸部") + stickExam("李四", "E2", "MR", "头部")).replace("\n", "");
        UdiskPacsActivity pacs = Robolectric.buildActivity(UdiskPacsActivity.class, plugIn(exams)).setup().get();
        android.widget.AdapterView<?> list = pacs.findViewById(R.id.hl_pacs_up), series = pacs.findViewById(R.id.hl_pacs_bottom);
        assertTrue(Waits.until(() -> list.getChildCount() == 2 && series.getChildCount() == 2));
        Clinic.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了");
        Clinic.tapItem(list, list.getChildAt(1));
        assertEquals("检查号：E2", ((TextView) Waits.onScreen(pacs.findViewById(R.id.tv_pacs_report_id))).getText().toString());
        assertTrue(Waits.until(() -> series.getChildCount() == 2));
    }
}
