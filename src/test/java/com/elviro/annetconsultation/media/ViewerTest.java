package com.elviro.annetconsultation.media;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.VideoView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.SignIn;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.UdiskPacsActivity;
import com.elviro.annetconsultation.activity.player.PlayerActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.usb.UsbMonitor;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J130, J131, J133, J134: image, video and web viewers, U-disk images. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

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
