package com.elviro.annetconsultation.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.Server;
import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.activity.PcAnnetAuthorizeActivity;
import com.elviro.annetconsultation.activity.QRcodeResultActivity;
import com.elviro.annetconsultation.activity.smartinput.SmartInputActivity;
import com.elviro.annetconsultation.activity.smartinputconfirm.SmartInputConfirmActivity;
import com.elviro.annetconsultation.activity.smartinputvoice.SmartInputVoiceActivity;
import com.elviro.annetconsultation.activity.smartnote.SmartNoteTempActivity;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR scan, smart input (pairing, hold-to-talk, dictation), smart notes (scan login, typed note, hold-to-talk): the camera frame carries the code. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    @Before
    public void camera() {
        Media.cameraPresent();
    }

    /**
     * Opens the scan screen its caller started, lets the surface open the camera, and hands the
     * app's decode handler a preview frame (NV21) showing text as a QR code. Returns the scan screen.
     */
    static CaptureActivity scan(Activity caller, String text) throws Exception {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
        capture.surfaceCreated(preview.getHolder());
        assertTrue(capture.getHandler() != null);
        Field f = CaptureActivity.class.getDeclaredField("cameraManager");
        f.setAccessible(true);
        Point size = ((com.elviro.annetconsultation.scan.camera.CameraManager) f.get(capture)).getCameraResolution();
        ((Camera.PreviewCallback) capture.getHandler()).onPreviewFrame(frame(text, size.x, size.y, capture.getFramingRect()), null);
        assertTrue(Waits.until(capture::isFinishing));
        shadowOf(caller).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return capture;
    }

    /**
     * A landscape NV21 frame width x height, white, with the QR code of text where the scan box
     * (framing, in the upright picture the app decodes) shows it.
     */
    static byte[] frame(String text, int width, int height, Rect framing) throws Exception {
        int side = Math.min(framing.width(), framing.height()) * 9 / 10;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        int left = framing.top + (framing.height() - side) / 2;
        int top = height - (framing.left + (framing.width() + side) / 2);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) nv21[(top + y) * width + left + x] = 0;
            }
        }
        return nv21;
    }

    /**
     * From the Found tab's 智能笔记: a smart-note code scanned signs the notes in at the PC
     * it names; a typed note is kept by the notes server and listed once; hold-to-talk returns to
     * its idle state with the engine's "no speech" message.
     */
    @Test
    public void smartNoteScanLoginTypedNote() throws Exception {
        javax.net.ssl.HostnameVerifier verifier = javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier();
        javax.net.ssl.SSLSocketFactory sockets = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        Media.foundTool("智能笔记");
        SmartNoteTempActivity notes = Media.next(SmartNoteTempActivity.class);
        Waits.tap(notes.findViewById(R.id.iv_basehead_right));
        CaptureActivity capture = scan(notes, "annetNote;notes.hospital-a.example;8443;uuid-0001");
        assertEquals(1, shadowOf(capture).getResultCode());
        assertTrue(Waits.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("loginSuccess"))));
        assertTrue(Clinic.shows(notes, "明日复查心电图"));
        Waits.tap(notes.findViewById(R.id.iv_chat_keyboard));
        ((EditText) notes.findViewById(R.id.et_chat_message)).setText("陈秀英 明早查血常规");
        Waits.tap(notes.findViewById(R.id.btn_send_msg));
        assertTrue(Clinic.shows(notes, "陈秀英 明早查血常规"));
        Clinic.settle(1);
        android.view.ViewGroup list = notes.findViewById(R.id.rcv_smart_speech_notes);
        String shown = Clinic.text(list);
        assertEquals(shown, 1, shown.split("陈秀英 明早查血常规", -1).length - 1);
        // the notes' fetches left the app's other HTTPS connections checked as before
        assertSame(verifier, javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier());
        assertSame(sockets, javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory());
        View body = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Clinic.text(list.getChildAt(i)).contains("陈秀英 明早查血常规")) body = list.getChildAt(i).findViewById(R.id.ll_note_body);
        }
        Waits.tap(body);
        holdToTalkEndsIdle(notes.findViewById(R.id.rl_smart_note_speech_input), notes.findViewById(R.id.tv_stop_speech));
    }

    /** Hold-to-talk: recognising after release, then idle again with the engine's "no speech" message logged. */
    static void holdToTalkEndsIdle(View speech, TextView state) {
        Media.hold(speech);
        assertEquals("识别中", state.getText().toString());
        assertTrue(Clinic.until(() -> "按住说话".contentEquals(state.getText())));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("您好像没有说话哦")));
    }

    /**
     * From the Found tab's 语音录入: a smart-input code from the PC pairs the phone; hold-to-talk
     * returns to its idle state with the engine's "no speech" message; a typed dictation reaches the PC.
     */
    @Test
    public void smartInputPairsAndDictates() throws Exception {
        Media.foundTool("语音录入");
        SmartInputActivity input = Media.next(SmartInputActivity.class);
        Waits.tap(input.findViewById(R.id.tv_start_input));
        scan(input, "{\"TYPE\":\"AnnetSmartInput\",\"IP\":\"pc1.example\",\"PORT\":\"9000\",\"TOKEN\":\"tk1\"}");
        Intent confirm = shadowOf(input).getNextStartedActivity();
        assertEquals(SmartInputConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        SmartInputInfoBean pc = (SmartInputInfoBean) confirm.getSerializableExtra("smartInputInfoBean");
        assertEquals("pc1.example", pc.getIP());
        assertEquals("tk1", pc.getTOKEN());
        SmartInputConfirmActivity confirmScreen = Robolectric.buildActivity(SmartInputConfirmActivity.class, confirm).setup().get();
        Waits.tap(confirmScreen.findViewById(R.id.tv_smart_input_confirm_login));
        SmartInputVoiceActivity voice = Robolectric.buildActivity(SmartInputVoiceActivity.class, shadowOf(confirmScreen).getNextStartedActivity()).setup().get();
        holdToTalkEndsIdle(voice.findViewById(R.id.rl_smart_speech_input), voice.findViewById(R.id.tv_stop_speech));
        Waits.tap(voice.findViewById(R.id.iv_chat_keyboard));
        ((EditText) voice.findViewById(R.id.et_chat_message)).setText("血压130/80mmHg");
        Waits.tap(voice.findViewById(R.id.btn_send_msg));
        assertTrue(Clinic.shows(voice, "血压130/80mmHg"));
        JSONArray got = Server.post("/remote/pcMessages/pc1.example/9000", "{}").optJSONArray("data");
        // pairing told the PC to close its code window; the dictation came after
        assertEquals("ClosePCQRWindow", got.optJSONObject(0).optString("message"));
        assertEquals("血压130/80mmHg", got.optJSONObject(got.length() - 1).optString("message"));
        assertEquals("tk1", got.optJSONObject(got.length() - 1).optString("token"));
    }

    /**
     * Scan branches: a PC authorisation code opens the authorisation with its days and key; any other code opens the
     * result screen; a smart-note code short of its fields, scanned on the Found tab, opens no notes screen.
     */
    @Test
    public void scanBranches() throws Exception {
        Activity main = Media.foundTool("智能笔记");
        SmartNoteTempActivity notes = Media.next(SmartNoteTempActivity.class);
        Waits.tap(notes.findViewById(R.id.iv_basehead_right));
        CaptureActivity capture = scan(notes, "ANNETKEY0030K7F2Q9");
        Intent authorize = shadowOf(capture).getNextStartedActivity();
        assertEquals(PcAnnetAuthorizeActivity.class.getName(), authorize.getComponent().getClassName());
        assertEquals("0030", authorize.getStringExtra("EffectiveDays"));
        assertEquals("K7F2Q9", authorize.getStringExtra("annetKey"));

        Waits.tap(notes.findViewById(R.id.iv_basehead_right));
        capture = scan(notes, "http://shop.example/item/1");
        assertTrue(Waits.until(() -> ShadowToast.showedToast(StringUtils.getStringResource(R.string.illegal_qr))));
        Intent other = shadowOf(capture).getNextStartedActivity();
        assertEquals(QRcodeResultActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("http://shop.example/item/1", other.getStringExtra("result"));
        Robolectric.buildActivity(QRcodeResultActivity.class, other).setup();

        // the Found tab's 扫一扫: a smart-note code short of its port and id opens no notes screen
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Clinic.tap(main.findViewById(R.id.rv_tool), StringUtils.getStringResource(R.string.found_scan));
        scan(main, "annetNote;notes.hospital-a.example");
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
