package com.elviro.annetconsultation.media;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.Server;
import com.elviro.annetconsultation.account.SignIn;
import com.elviro.annetconsultation.activity.AppointmentActivity;
import com.elviro.annetconsultation.activity.GestureLockActivity;
import com.elviro.annetconsultation.activity.HandWrittenActivity;
import com.elviro.annetconsultation.activity.ITNewTimesActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.VoiceActivity;
import com.elviro.annetconsultation.activity.aatest.AaTestActivity;
import com.elviro.annetconsultation.activity.academiclist.AcademicListActivity;
import com.elviro.annetconsultation.activity.chat.ChatNewActivity;
import com.elviro.annetconsultation.activity.cemeramodepreview.CemeraModePreviewActivity;
import com.elviro.annetconsultation.activity.consultlist.ConsultListActivity;
import com.elviro.annetconsultation.activity.phonecall.PhoneCallActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IT news, academic articles, consult articles, signature pad, date picker, test screens. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** No screen opens the list: the papers the server holds are listed; a paper opens in the web view. */
    @Test
    public void itNewsPapers() {
        SignIn.doctor();
        ITNewTimesActivity news = Robolectric.buildActivity(ITNewTimesActivity.class).setup().get();
        ListView list = news.findViewById(R.id.lv_itnew_times);
        assertTrue(Waits.until(() -> list.getCount() == 1));
        Clinic.tapRow(list, 0);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://pages.hospital-a.example/news/1.html", page.getStringExtra("webUrl"));
        assertEquals("医院动态", page.getStringExtra("activity_title"));
    }

    /** No screen opens the list: the academic articles the server holds are listed with author, text and comments. */
    @Test
    public void academicArticles() {
        SignIn.doctor();
        AcademicListActivity academic = Robolectric.buildActivity(AcademicListActivity.class).setup().get();
        ListView list = academic.findViewById(R.id.lv_academic);
        int held = Server.post("/v3/academic/list", "{}").optJSONArray("data").length();
        assertTrue(held > 0);
        assertTrue(Waits.until(() -> list.getCount() == held));
        ShadowLooper.idleMainLooper();
        String row = Clinic.text(list.getChildAt(0));
        assertTrue(row, row.contains("张伟") && row.contains("胸痛中心建设经验") && row.contains("流程值得借鉴"));
        Waits.tap(list.getChildAt(0).findViewById(R.id.iv_academic_like));
        assertTrue(Clinic.until(() -> "4".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_academic_likes)).getText())));
        Waits.tap(list.getChildAt(0).findViewById(R.id.iv_academic_comment));
        Waits.tap(academic.findViewById(R.id.tv_send_academic_comment));
        assertTrue(Waits.until(() -> ShadowToast.showedToast("评论不能为空")));
    }

    /** 李娜 from the start, her consultation c1's chat on its report tab: the signature pad its 提交 of a written opinion opens. */
    static HandWrittenActivity pad() {
        ChatActivity chat = com.elviro.annetconsultation.consult.ListsTest.reportTab();
        ((EditText) chat.findViewById(R.id.et_consultation_opinion)).setText("建议行冠脉造影");
        Waits.tap(chat.findViewById(R.id.tv_submit_opinion));
        return Media.next(HandWrittenActivity.class);
    }

    /** The chat's ＋ panel 会诊 item (in the Mine tab's 在线客服 chat): a category with no articles (诊疗规范) says so where the list lies; the article picked is handed back to the chat with result 800 and sent. */
    @Test
    public void pickConsultArticle() {
        ChatActivity chat = Media.serviceChat();
        Waits.tap(chat.findViewById(R.id.iv_add));
        Waits.tap(chat.findViewById(R.id.ll_chat_collect));
        ConsultListActivity consults = Media.next(ConsultListActivity.class);
        ListView list = consults.findViewById(R.id.lv_consults);
        assertTrue(Waits.until(() -> list.getCount() > 0));
        Waits.onScreen(consults.findViewById(R.id.hlv_top_tab_medical_consult));
        Clinic.tap(consults.findViewById(R.id.hlv_top_tab_medical_consult), "诊疗规范");
        assertTrue(Clinic.shows(consults, StringUtils.getStringResource(R.string.consult_list_no_content)));
        Waits.onScreen(consults.findViewById(R.id.ll_no_context));
        Clinic.tap(consults.findViewById(R.id.hlv_top_tab_medical_consult), "疑难病例");
        assertTrue(Waits.until(() -> list.getCount() > 0));
        ConsultBean first = (ConsultBean) list.getAdapter().getItem(0);
        Clinic.tapRow(list, 0);
        assertEquals(800, shadowOf(consults).getResultCode());
        assertEquals(first, shadowOf(consults).getResultIntent().getSerializableExtra("consultBean"));
        shadowOf(chat).receiveResult(consults.getIntent(), shadowOf(consults).getResultCode(), shadowOf(consults).getResultIntent());
        assertTrue(Clinic.shows(chat, first.getTitle()));
    }

    /** Submitting the signature pad with nothing drawn asks for a signature and stays open. */
    @Test
    public void signatureRequired() {
        HandWrittenActivity pad = pad();
        Waits.tap(pad.findViewById(R.id.btn_submit_signature));
        assertTrue(Waits.until(() -> ShadowToast.showedToast(StringUtils.getStringResource(R.string.please_signature))));
        assertFalse(pad.isFinishing());
        Waits.tap(pad.findViewById(R.id.iv_signature_cancel));
        assertTrue(pad.isFinishing());
    }

    /** A drawn signature is uploaded to the file store, kept there, and handed back as the consultation's attachment; the picture holds the dark strokes on a light ground. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signatureUploaded() throws Exception {
        HandWrittenActivity pad = pad();
        Media.swipe(pad.findViewById(R.id.iv_paint_view), 20, 20, 120, 80);
        Media.swipe(pad.findViewById(R.id.iv_paint_view), 40, 120, 200, 100);
        assertTrue(pad.findViewById(R.id.btn_submit_signature).isEnabled());
        Waits.tap(pad.findViewById(R.id.btn_submit_signature));
        assertTrue(Waits.until(pad::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        Attachment signature = (Attachment) shadowOf(pad).getResultIntent().getSerializableExtra("attachment");
        assertEquals("c1", signature.getConsultationId());
        assertEquals("3", signature.getAttachmentAttribute());
        assertTrue(signature.getAttachmentUrl().startsWith("consultationAttachment/"));
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Server.get("/" + signature.getAttachmentUrl())));
        int dark = 0, light = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int grey = (picture.getRGB(x, y) >> 8) & 0xFF;
                dark += grey < 64 ? 1 : 0;
                light += grey > 192 ? 1 : 0;
            }
        }
        assertTrue("strokes " + dark, dark > 100);
        assertTrue("ground " + light, light > picture.getWidth() * picture.getHeight() / 2);
    }

    /** No screen opens the picker: both pickers lie wholly on the screen; the picker shows today's date and follows the date and time picked. */
    @Test
    public void pickDate() {
        SignIn.doctor();
        AppointmentActivity appointment = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        Waits.wholly(appointment.findViewById(R.id.date_picker));
        Waits.wholly(appointment.findViewById(R.id.time_picker));
        Calendar now = Calendar.getInstance();
        TextView date = appointment.findViewById(R.id.tv_appointment_date);
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日", date.getText().toString());
        ((android.widget.DatePicker) appointment.findViewById(R.id.date_picker)).updateDate(2025, 2, 9);
        assertEquals("2025年3月9日", date.getText().toString());
        android.widget.TimePicker time = appointment.findViewById(R.id.time_picker);
        time.setHour(9);
        time.setMinute(5);
        assertEquals("9:5", ((TextView) appointment.findViewById(R.id.tv_appointment_time)).getText().toString());
        Waits.tap(appointment.findViewById(R.id.tv_appointment_define));
        assertTrue(appointment.isFinishing());
    }

    /** No screen opens them (the friend request is FriendsTest's): the test and demo screens open as the first commit leaves them. */
    @Test
    public void testScreensOpen() {
        SignIn.doctor();
        for (Class<? extends Activity> screen : Arrays.asList(AaTestActivity.class, GestureLockActivity.class,
                PhoneCallActivity.class, CemeraModePreviewActivity.class, VoiceActivity.class, ChatNewActivity.class)) {
            assertNotNull(screen.getSimpleName(), Robolectric.buildActivity(screen).setup().get());
        }
    }
}
