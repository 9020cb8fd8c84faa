package com.elviro.annetconsultation.media;

import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.VideoView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.SignIn;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.PDFActivity;
import com.elviro.annetconsultation.activity.pdf.PdfActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.ndpi.NdpiActivity;
import com.elviro.annetconsultation.activity.UdiskPacsActivity;
import com.elviro.annetconsultation.activity.player.PlayerActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.usb.UsbMonitor;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J130-J134: image, video, PDF and web viewers, U-disk images. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    @Before
    public void signIn() {
        SignIn.doctor();
    }

    static File file(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /** J130: the full-screen viewer pages through the images its caller passes, from the tapped one. */
    @Test
    public void bigImagePager() {
        Intent intent = new Intent().putStringArrayListExtra("imgUrl",
                new ArrayList<>(Arrays.asList("headimage/u1001.png", "headimage/u1002.png"))).putExtra("position", 1);
        ChatBigImgActivity images = Robolectric.buildActivity(ChatBigImgActivity.class, intent).setup().get();
        ViewPager pager = images.findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** J131: the player plays the video file it is given; a missing file gets the app's message. */
    @Test
    public void playVideo() throws Exception {
        File video = file("visit.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("videoPath", video.getPath())).setup().get();
        VideoView view = player.findViewById(R.id.video_view);
        assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getPrevVideoState());
        Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("videoPath", "/nowhere.mp4")).setup();
        assertTrue(Waits.until(() -> ShadowToast.showedToast("视频地址有误")));
    }

    /** J132: a local PDF (as the anaesthesia and EMR screens pass it) is paged; it has no bookmarks to offer. */
    @Test
    public void localPdfPagesWithoutBookmarks() throws Exception {
        File pdf = file("emr/R1.pdf", Media.pdf(3));
        PdfActivity viewer = Robolectric.buildActivity(PdfActivity.class,
                new Intent().putExtra("filePath", pdf.getPath()).putExtra("show_title", "PDF")).setup().get();
        PDFView pages = viewer.findViewById(R.id.pdfView);
        assertEquals("PDF", ((android.widget.TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, pages.getPageCount());
        Media.swipe(pages, 40, 300, 40, 100);
        assertEquals(1, pages.getCurrentPage());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(android.view.View.INVISIBLE, viewer.findViewById(R.id.tv_menu).getVisibility());
        viewer.findViewById(R.id.tv_menu).performClick();
        assertTrue(Waits.until(() -> ShadowToast.showedToast("当前PDF没有目录")));
    }

    /** J132: the patient's case summary PDF is downloaded from the server and paged, the page shown above it. */
    @Test
    public void downloadedPdfPages() throws Exception {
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

    /** J132: an anaesthesia record picked from the file list is fetched from the hospital data server and shown. */
    @Test
    public void anesthesiaRecordPdf() {
        PDFActivity viewer = Robolectric.buildActivity(PDFActivity.class,
                new Intent().putExtra("fileLink", "麻醉记录单").putExtra("fileName", "A1.pdf")).setup().get();
        assertTrue(Waits.until(() -> "0/1".equals(((android.widget.TextView) viewer.findViewById(R.id.tv_pdf)).getText().toString())));
        assertEquals(StringUtils.getStringResource(R.string.anesthesia_title),
                ((android.widget.TextView) viewer.findViewById(R.id.tv_basehead_title)).getText().toString());
    }

    /** J135: the remote slide opens: its overview and the region the view shows are fetched and drawn. */
    @Test
    public void remoteSlideShown() {
        NdpiActivity slide = Robolectric.buildActivity(NdpiActivity.class).setup().get();
        assertTrue(Waits.until(() -> slide.findViewById(R.id.ndpis_pb).getVisibility() == android.view.View.GONE));
        assertEquals(android.view.View.VISIBLE, slide.findViewById(R.id.mapview).getVisibility());
        Canvas canvas = new Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
        slide.findViewById(R.id.ndpiViewId).draw(canvas);
        // the whole 4096x3072 slide, fetched as a region fitted to the 320-pixel-wide view
        assertTrue(shadowOf(canvas).getDescription().contains("Bitmap (320 x 240) at (0.0,115.0)"));
    }

    /** J133: a web page opens in the X5 web view at the stand-in's address, with its title. */
    @Test
    public void openWebPage() {
        Intent intent = new Intent().putExtra("webUrl", "http://pages.hospital-a.example/guide/user.html")
                .putExtra("activity_title", "使用指南");
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        assertEquals("使用指南", ((android.widget.TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    /** J134: plugging in a U-disk with the images folder opens the U-disk image viewer on it. */
    @Test
    public void udiskOpensViewer() throws Exception {
        File disk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "usb0");
        file("usb0/系统文件/DoctorSpecial/annet.ahr", "<root></root>".getBytes("UTF-8"));
        UsbMonitor.getInstance().register(CCPApplication.getInstance());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + disk.getPath())));
        assertTrue(Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UdiskPacsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(disk.getPath() + "/系统文件/DoctorSpecial", viewer.getStringExtra("UDISKPATH"));
        UdiskPacsActivity pacs = Robolectric.buildActivity(UdiskPacsActivity.class, viewer).setup().get();
        assertTrue(Waits.until(() -> pacs.findViewById(R.id.fl_pacs_report).getVisibility() == android.view.View.VISIBLE));
    }
}
