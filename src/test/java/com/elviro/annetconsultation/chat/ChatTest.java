package com.elviro.annetconsultation.chat;

import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chat through ChatActivity and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** The Messages tab's 通讯录, the friend's row, 发消息 on the friend's details: the chat it opens. */
    static ChatActivity openChat(String name) {
        android.app.Activity detail = FriendsTest.fromBookRow(FriendsTest.addressBook(), name,
                com.elviro.annetconsultation.activity.userdetail.UserDetailActivity.class);
        return FriendsTest.next(detail, R.id.btn_add_to_address_book, ChatActivity.class);
    }

    /** The signed-in user's messages with peer, newest first. */
    static List<TIMMessage> history(String peer) {
        return history(TIMConversationType.C2C, peer);
    }

    /** The signed-in user's messages in the conversation (a peer or a group), newest first. */
    public static List<TIMMessage> history(TIMConversationType type, String peer) {
        List<TIMMessage> out = new ArrayList<>();
        TIMManager.getInstance().getConversation(type, peer).getMessage(50, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    public void onError(int code, String desc) { }
                    public void onSuccess(List<TIMMessage> msgs) { out.addAll(msgs); }
                });
        Waits.until(() -> !out.isEmpty());
        return out;
    }

    /**
     * The signed-in user sends through the IM SDK alone, as the peer's own device would: this
     * process's one message database then holds no copy under the same message id.
     */
    static void fromOtherDevice(String to, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendMessage(msg, null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    public static String text(TIMMessage m) {
        return ((TIMTextElem) m.getElement(0)).getText();
    }

    /** The controls a referral or consultation chat shows and a plain 1:1 or group chat does not. */
    static final int[] CONSULTATION_CONTROLS = {R.id.rl_consultation_top, R.id.tv_report, R.id.include_report,
            R.id.tv_wait_audit, R.id.tv_referral_reject, R.id.tv_referral_accept, R.id.tv_submit_opinion,
            R.id.et_consultation_opinion, R.id.tv_record_voice_confirm, R.id.tv_record_voice_cancel,
            R.id.ll_add_record_image, R.id.tv_patient_info, R.id.tv_consulation_tittle, R.id.rl_emr,
            R.id.floating, R.id.ll_chat_grade, R.id.ll_chat_appointment, R.id.ll_check_in};

    /** A plain chat, laid out: its messages and input show, no referral or consultation control does. */
    public static void showsOnlyMessagesAndInput(android.app.Activity chat) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        for (int id : CONSULTATION_CONTROLS) {
            android.view.View v = chat.findViewById(id);
            assertTrue(chat.getResources().getResourceEntryName(id) + " shows in a plain chat", !v.isShown());
        }
        for (int id : new int[]{R.id.prlv_chatting, R.id.et_msg, R.id.iv_add}) {
            android.view.View v = chat.findViewById(id);
            assertTrue(chat.getResources().getResourceEntryName(id) + " shown " + v.isShown() + ", " + v.getWidth() + "x" + v.getHeight(),
                    v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        }
    }

    /** Types text into the chat's input and taps 发送, which shows once there is text. */
    public static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_msg)).setText(text);
        Waits.tap(chat.findViewById(R.id.btn_send_msg));
    }

    @Test
    public void textMessageReachesThePeer() {
        FriendsTest.befriend();
        SignIn.as(SignIn.ZHANG);
        fromOtherDevice("u1002", "请看片子"); // from his phone: counted unread on 李娜's side (see fromOtherDevice)
        ChatActivity chat = openChat("李娜");
        showsOnlyMessagesAndInput(chat);
        send(chat, "明天查房");
        ListView list = chat.findViewById(R.id.prlv_chatting);
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // his text ends beside his face, as his image and video rows do, in a bubble no wider than its words
        View mine = com.elviro.annetconsultation.patients.Clinic.row(list, list.getAdapter().getCount() - 1);
        View bubble = mine.findViewById(R.id.ll_message_body), face = mine.findViewById(R.id.iv_msg_face);
        assertEquals("明天查房", ((android.widget.TextView) mine.findViewById(R.id.tv_msg_text)).getText().toString());
        int[] b = new int[2], f = new int[2];
        bubble.getLocationOnScreen(b);
        face.getLocationOnScreen(f);
        int gap = f[0] - (b[0] + bubble.getWidth());
        assertTrue(b[0] + "+" + bubble.getWidth() + ", face at " + f[0], gap >= 0 && gap < face.getWidth() && b[0] > mine.getWidth() / 2);

        SignIn.as(SignIn.LI);
        List<TIMMessage> got = history("u1001");
        assertEquals("明天查房", text(got.get(0)));
        // her 消息 list: 张伟's row is fewer than four lines tall, so several fit above the tab bar, its unread count a small badge that reads
        android.support.v7.widget.RecyclerView recent = FriendsTest.messagesTab().findViewById(R.id.messages_rv_recent);
        View row = FriendsTest.row(recent, "张伟");
        android.widget.TextView badge = row.findViewById(R.id.tv_newnum);
        assertTrue(Waits.until(() -> badge.isShown() && badge.getText().toString().matches("[1-9][0-9]*")));
        int line = row.findViewById(R.id.tv_name).getHeight();
        assertTrue(row.getHeight() + " px, a line " + line, row.getHeight() > 0 && row.getHeight() < 4 * line);
        assertTrue(badge.getWidth() + "x" + badge.getHeight(), badge.getHeight() > 0 && badge.getWidth() >= badge.getPaint().measureText(badge.getText().toString()) && badge.getWidth() * 4 < row.getWidth());
    }

    static java.io.File file(String name, byte[] content) throws Exception {
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.nio.file.Files.write(f.toPath(), content);
        return f;
    }

    /** A picked photo goes as an image, a picked recording as a voice message. */
    @Test
    public void pickedImageAndVoiceReachThePeer() throws Exception {
        FriendsTest.befriend();
        SignIn.as(SignIn.ZHANG);
        ChatActivity chat = openChat("李娜");
        // the ＋ opens the panel of what else can be sent
        Waits.tap(chat.findViewById(R.id.iv_add));
        Waits.tap(chat.findViewById(R.id.ll_chat_pic));
        Intent pick = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        java.io.File png = file("ct.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        java.io.File mp3 = file("ct.mp3", new byte[]{'I', 'D', '3', 3});
        Intent result = new Intent();
        android.content.ClipData clip = android.content.ClipData.newRawUri("", android.net.Uri.fromFile(png));
        clip.addItem(new android.content.ClipData.Item(android.net.Uri.fromFile(mp3)));
        result.setClipData(clip);
        org.robolectric.Shadows.shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, result);

        SignIn.as(SignIn.LI);
        List<TIMMessage> got = history("u1001");
        List<com.tencent.TIMElemType> types = new ArrayList<>();
        for (TIMMessage m : got) types.add(m.getElement(0).getType());
        assertTrue(types.toString(), types.contains(com.tencent.TIMElemType.Image));
        assertTrue(types.toString(), types.contains(com.tencent.TIMElemType.Sound));
    }

    /** What arrives is counted unread, shown when the chat opens, and opening it marks it read. */
    @Test
    public void receivedMessageCountedThenReadInChat() {
        FriendsTest.befriend();
        SignIn.as(SignIn.ZHANG);
        fromOtherDevice("u1002", "请看片子");

        SignIn.as(SignIn.LI);
        com.elviro.annetconsultation.database.MessageDao store =
                com.elviro.annetconsultation.database.DbManager.getInstance().getSessionStore();
        assertTrue(Waits.until(() -> store.getNewCount("u1001") > 0));
        ChatActivity liChat = openChat("张伟");
        ListView list = liChat.findViewById(R.id.prlv_chatting);
        assertTrue(Waits.until(() -> list.getAdapter() != null && shows(list, "请看片子")));
        assertEquals(0, store.getNewCount("u1001"));
    }

    static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
                if (shows(l.getAdapter().getView(i, null, l), text)) return true;
            }
            return false;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A message arriving while signed in rings when sound is on. */
    @Test
    public void incomingMessageRingsWhenSoundOn() {
        // one process holds one signed-in user: the message reaches the signed-in user from itself
        SignIn.as(SignIn.LI);
        android.media.MediaPlayer player = com.elviro.annetconsultation.CCPApplication.getInstance().getMediaPlayer();
        if (player.isPlaying()) player.pause();
        // the app rings at most once in 5 s: a message a second until one rings
        long[] last = {0};
        assertTrue(Waits.until(() -> {
            if (System.nanoTime() - last[0] > 1_000_000_000L) {
                last[0] = System.nanoTime();
                fromOtherDevice("u1002", "提醒");
            }
            return player.isPlaying();
        }));
    }

    /** Sign-in fetches the IM signature and signs in to IM as the same user. */
    @Test
    public void signInOpensImSession() {
        String user = SignIn.as(SignIn.LI);
        assertEquals(user, TIMManager.getInstance().getLoginUser());
        assertTrue(!com.elviro.annetconsultation.util.StringUtils.isEmpty(
                com.elviro.annetconsultation.tencent.IMConfig.userSig));
    }

    /** An empty input sends nothing. */
    @Test
    public void emptyMessageNotSent() {
        FriendsTest.befriend();
        SignIn.as(SignIn.ZHANG);
        ChatActivity chat = openChat("李娜");
        ListView list = chat.findViewById(R.id.prlv_chatting);
        Waits.until(() -> list.getAdapter() != null);
        int before = list.getAdapter().getCount();
        // no 发送 shows for an empty or blank input
        ((EditText) chat.findViewById(R.id.et_msg)).setText("");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(!chat.findViewById(R.id.btn_send_msg).isShown());
        ((EditText) chat.findViewById(R.id.et_msg)).setText("   ");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(!chat.findViewById(R.id.btn_send_msg).isShown());
        assertEquals(before, list.getAdapter().getCount());
    }

    /** A system notice the platform's account sends is kept and shown among system messages. */
    @Test
    public void systemNoticeShown() throws Exception {
        // the platform's notice account signs in to IM itself and sends to the doctor
        boolean[] in = {false};
        TIMManager.getInstance().login("ANNETMONITOR", "platform-sig", new com.tencent.TIMCallBack() {
            public void onError(int code, String desc) { }
            public void onSuccess() { in[0] = true; }
        });
        assertTrue(Waits.until(() -> in[0]));
        TIMMessage msg = new TIMMessage();
        com.tencent.TIMCustomElem tag = new com.tencent.TIMCustomElem();
        tag.setData("SystemNotification".getBytes("UTF8"));
        com.tencent.TIMCustomElem body = new com.tencent.TIMCustomElem();
        body.setData("{\"title\":\"系统维护通知\",\"context\":\"今晚22点维护\",\"hospital\":\"第一人民医院\",\"time\":\"2024-06-05 22:00\"}".getBytes("UTF8"));
        msg.addElement(tag);
        msg.addElement(body);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u1001").sendMessage(msg, null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        SignIn.as(SignIn.ZHANG);
        android.app.Activity screen = fromRecentRow(com.elviro.annetconsultation.activity.systemmessage.SystemMessageActivity.class, "系统通知").get();
        assertTrue(Waits.until(() -> com.elviro.annetconsultation.consult.ListsTest.shows(screen.getWindow().getDecorView(), "系统维护通知")));
    }

    static boolean tipShown(android.app.Activity screen) {
        org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(
                screen.getSystemService(android.content.Context.WINDOW_SERVICE));
        for (android.view.View v : wm.getViews()) {
            if (((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type
                    == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) return com.elviro.annetconsultation.patients.Clinic.text(v).contains("当前网络不可用");
        }
        return false;
    }

    /** The IM link to the server drops: the main screen shows the network tip; it is back: the tip goes. */
    @Test
    public void networkTipWhileImDisconnected() throws Exception {
        SignIn.as(SignIn.ZHANG);
        // the login screen that opens the main screen is still on show when the main screen starts
        org.robolectric.android.controller.ActivityController<com.elviro.annetconsultation.activity.login.LoginActivity> login =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.login.LoginActivity.class).setup();
        org.robolectric.android.controller.ActivityController<com.elviro.annetconsultation.activity.main.MainActivity> shown = SignIn.main();
        login.pause().stop();
        // the screens earlier tests left started share this process's count of started screens: the user
        // leaves the app and comes back, and the app counts itself in the foreground as on a fresh start
        shown.pause().stop().restart().start().resume();
        android.app.Activity main = shown.get();
        String server = System.getProperty("annet.server");
        int dead;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        try {
            System.setProperty("annet.server", server.substring(0, server.lastIndexOf(':') + 1) + dead);
            fromOtherDevice("u1002", "断网时发送");
            assertTrue(Waits.until(() -> tipShown(main)));
        } finally {
            System.setProperty("annet.server", server);
        }
        fromOtherDevice("u1002", "网络恢复");
        assertTrue(Waits.until(() -> !tipShown(main)));
    }

    /** The main screen's Messages tab; taps the recent row that shows text and opens the screen it starts. */
    static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> fromRecentRow(Class<T> screen, String text) {
        android.app.Activity main = FriendsTest.messagesTab();
        android.support.v7.widget.RecyclerView recent = main.findViewById(R.id.messages_rv_recent);
        Waits.tap(FriendsTest.row(recent, text));
        return Robolectric.buildActivity(screen, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Sends msg to the peer through the IM SDK alone, as the sender's own device would (see fromOtherDevice). */
    static void fromOtherDevice(String to, com.tencent.TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendMessage(msg, null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** A video 张伟 sends shows on 李娜's side as a tile with a small play mark, within the list, and plays once downloaded, opened from her recent row. */
    @Test
    public void receivedVideoPlays() throws Exception {
        FriendsTest.befriend();
        SignIn.as(SignIn.ZHANG);
        com.tencent.TIMVideoElem video = new com.tencent.TIMVideoElem();
        video.setVideoPath(file("in.mp4", new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p'}).getPath());
        video.setSnapshotPath(file("in.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'}).getPath());
        fromOtherDevice("u1002", video);

        SignIn.as(SignIn.LI);
        org.robolectric.android.controller.ActivityController<ChatActivity> open = fromRecentRow(ChatActivity.class, "张伟");
        ChatActivity chat = open.get();
        ListView list = chat.findViewById(R.id.prlv_chatting);
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        android.widget.ImageView mark = lastRow(list).findViewById(R.id.iv_player_video);
        assertTrue(Waits.until(() -> mark.getDrawable() != null && !mark.isLayoutRequested()));
        assertTrue("the row fits the list: " + lastRow(list).getHeight(), lastRow(list).getHeight() <= list.getHeight());
        Waits.onScreen(mark);
        Waits.tap(lastRow(list).findViewById(R.id.iv_msg_image));
        Intent play = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertTrue(SignIn.toast(), play != null);
        android.app.Activity player = Robolectric.buildActivity(com.elviro.annetconsultation.activity.player.PlayerActivity.class, play).create().get();
        String path = org.robolectric.Shadows.shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoPath();
        assertEquals('f', java.nio.file.Files.readAllBytes(new java.io.File(path).toPath())[4]);
        open.pause().stop().destroy();
    }

    /**
     * The recent row shows the sender's name and the newest message, though a voice message or
     * an image before it downloads later; the image shows in the chat once downloaded.
     */
    @Test
    public void recentRowShowsNewestMessage() throws Exception {
        FriendsTest.befriend();
        SignIn.as(SignIn.ZHANG);
        com.tencent.TIMSoundElem voice = new com.tencent.TIMSoundElem();
        voice.setPath(file("in.mp3", new byte[]{'I', 'D', '3', 3}).getPath());
        voice.setDuration(2);
        fromOtherDevice("u1002", voice);
        fromOtherDevice("u1002", "语音后的文字");
        com.tencent.TIMImageElem image = new com.tencent.TIMImageElem();
        image.setPath(file("in.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'}).getPath());
        fromOtherDevice("u1002", image);
        fromOtherDevice("u1002", "图片后的文字");
        fromOtherDevice("u1002", "最后的文字");

        SignIn.as(SignIn.LI);
        org.robolectric.android.controller.ActivityController<ChatActivity> open = fromRecentRow(ChatActivity.class, "最后的文字");
        assertEquals("u1001", open.get().getIntent().getStringExtra("sessionId"));
        assertTrue(ChatTest.shows(open.get().getWindow().getDecorView(), "张伟"));
        ListView list = open.get().findViewById(R.id.prlv_chatting);
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 5));
        com.elviro.annetconsultation.bean.MessageItem shown = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof com.elviro.annetconsultation.bean.MessageItem && ((com.elviro.annetconsultation.bean.MessageItem) row).getMsgType() == 2) {
                shown = (com.elviro.annetconsultation.bean.MessageItem) row;
            }
        }
        assertTrue("the image row", shown != null && shown.getIsSuccessSend() == 2);
        open.pause().stop().destroy();
    }

    /** A video recorded on the camera screen (record, stop) is handed back, sent to the peer, shown in the chat and played on a tap. */
    @Test
    public void recordedVideoSentShownAndPlayed() throws Exception {
        FriendsTest.befriend();
        SignIn.as(SignIn.ZHANG);
        ChatActivity chat = openChat("李娜");
        Waits.tap(chat.findViewById(R.id.iv_add));
        android.view.View cam = chat.findViewById(R.id.ll_chat_cam);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(cam.isShown() && cam.getWidth() > 0 && cam.getHeight() > 0);
        cam.performLongClick();
        Intent camera = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(com.elviro.annetconsultation.activity.chatcamera.ChatCameraActivity.class.getName(), camera.getComponent().getClassName());
        android.app.Activity screen = Robolectric.buildActivity(com.elviro.annetconsultation.activity.chatcamera.ChatCameraActivity.class, camera).setup().get();
        int[] back = new int[2];
        Waits.onScreen(screen.findViewById(R.id.iv_video_back)).getLocationOnScreen(back);
        assertTrue("the back arrow at the top", back[1] < screen.getWindow().getDecorView().getHeight() / 4);
        // the host's part: the preview's surface is made, and the preview opens the camera on it
        com.elviro.annetconsultation.view.camera.CameraPreviewView preview = screen.findViewById(R.id.camera_preview_view);
        preview.surfaceCreated(preview.getHolder());
        Waits.tap(screen.findViewById(R.id.iv_record));
        // the device's part: its recorder writes the recording where it was told
        java.lang.reflect.Field recorder = preview.getClass().getDeclaredField("mediaRecorder");
        recorder.setAccessible(true);
        String mp4 = org.robolectric.Shadows.shadowOf((android.media.MediaRecorder) recorder.get(preview)).getOutputPath();
        java.nio.file.Files.write(java.nio.file.Paths.get(mp4), new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p'});
        // what the device's decoder reads of the recording: size, length (ms) and the frame at its middle
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(mp4, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(mp4, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(mp4, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(mp4, 1_000_000, android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888));
        Waits.tap(screen.findViewById(R.id.iv_record));
        assertTrue(screen.isFinishing());
        org.robolectric.Shadows.shadowOf(chat).receiveResult(camera, org.robolectric.Shadows.shadowOf(screen).getResultCode(), org.robolectric.Shadows.shadowOf(screen).getResultIntent());

        ListView list = chat.findViewById(R.id.prlv_chatting);
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        Waits.tap(lastRow(list).findViewById(R.id.iv_msg_image));
        Intent play = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        android.app.Activity player = Robolectric.buildActivity(com.elviro.annetconsultation.activity.player.PlayerActivity.class, play).create().get();
        org.robolectric.shadows.ShadowVideoView video = org.robolectric.Shadows.shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view));
        assertEquals(mp4, video.getVideoPath());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, video.getCurrentVideoState());

        SignIn.as(SignIn.LI);
        List<TIMMessage> got = history("u1001");
        assertEquals(com.tencent.TIMElemType.Video, got.get(0).getElement(0).getType());
    }

    /** A drag down through a long chat scrolls it back to its first message, shown whole, before the pull header takes over. */
    @Test
    public void dragDownScrollsToFirstMessage() {
        FriendsTest.befriend();
        SignIn.as(SignIn.ZHANG);
        ChatActivity chat = openChat("李娜");
        for (int i = 0; i < 10; i++) send(chat, "第" + i + "条");
        ListView list = chat.findViewById(R.id.prlv_chatting);
        assertTrue(Waits.until(() -> list.getFirstVisiblePosition() > 0));
        View screen = chat.getWindow().getDecorView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        int x = at[0] + list.getWidth() / 2, y = at[1] + 20;
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + 10 * i, 0));
        }
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(0, list.getChildAt(0).getTop());
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, x, y + 200, 0));
    }

    /** The newest message's row, as the list shows it scrolled to the end. */
    private static View lastRow(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        Waits.until(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        return list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
    }

    /**
     * 张伟 calls 李娜 from their chat (更多, 视频) and hangs up before she answers, then signs out
     * (我的, 设置, 系统设置, 退出登录: the message store is then 李娜's own, as on her phone); her sign-in
     * opens the call-in screen once, and her later message syncs don't open it again.
     */
    @Test
    public void unansweredCallRingsOnlyOnce() {
        FriendsTest.befriend();
        SignIn.as(SignIn.ZHANG);
        ChatActivity chat = openChat("李娜");
        send(chat, "稍后视频");
        Waits.tap(chat.findViewById(R.id.iv_add));
        Waits.tap(chat.findViewById(R.id.ll_chat_same_screen));
        android.app.Activity call = com.elviro.annetconsultation.media.Media.next(com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity.class);
        Waits.tap(call.findViewById(R.id.qav_bottombar_hangup));
        signOut();

        SignIn.as(SignIn.LI);
        List<Intent> opened = new ArrayList<>(SignIn.opened);
        com.elviro.annetconsultation.database.MessageDao store =
                com.elviro.annetconsultation.database.DbManager.getInstance().getSessionStore();
        // the text and the call's invitation kept in her store, then what her syncs still start
        Waits.until(() -> store.getNewCount("u1001") >= 2);
        Waits.requestsDone();
        for (Intent next; (next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) opened.add(next);
        int rung = 0;
        for (Intent i : opened) {
            if (i.getComponent().getClassName().equals(com.elviro.annetconsultation.av.activity.CallInVedioLodingWindows.class.getName())) rung++;
        }
        assertTrue("call-in screen opened " + rung + " times", rung <= 1);
    }

    /** 我的 → 设置 → 系统设置 → 退出登录: one process stands in for two phones, each user leaves it as its owner would. */
    static void signOut() {
        android.app.Activity system = com.elviro.annetconsultation.account.SignIn.tap(
                com.elviro.annetconsultation.account.SignIn.mine(SignIn.main().get(), R.id.my_info_setting), R.id.rl_setting_system);
        Waits.tap(system.findViewById(R.id.btn_account_logout));
    }

    /** 张伟 calls 李娜 from their chat (更多, 视频) and signs out: his call screen's intent. */
    static Intent callLi() {
        FriendsTest.befriend();
        SignIn.as(SignIn.ZHANG);
        ChatActivity chat = openChat("李娜");
        Waits.tap(chat.findViewById(R.id.iv_add));
        Waits.tap(chat.findViewById(R.id.ll_chat_same_screen));
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(Waits.until(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null));
        Intent callScreen = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        signOut();
        return callScreen;
    }

    /** 李娜 signs in: her call-in screen, as the invitation to room opened it (earlier tests' calls ring too). */
    static android.app.Activity callIn(int room) {
        SignIn.as(SignIn.LI);
        android.app.Application app = RuntimeEnvironment.getApplication();
        List<Intent> opened = new ArrayList<>(SignIn.opened);
        Class<com.elviro.annetconsultation.av.activity.CallInVedioLodingWindows> callIn =
                com.elviro.annetconsultation.av.activity.CallInVedioLodingWindows.class;
        assertTrue(Waits.until(() -> {
            for (Intent next; (next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null; ) opened.add(next);
            opened.removeIf(i -> !i.getComponent().getClassName().equals(callIn.getName())
                    || !String.valueOf(room).equals(i.getStringExtra("roomNum")));
            return !opened.isEmpty();
        }));
        return Robolectric.buildActivity(callIn, opened.get(0)).setup().get();
    }

    /**
     * 李娜 taps 拒绝 on her call-in screen: 张伟's call screen closes, and the finish it hears
     * leaves his other screens, which hold no hang-up control, as they are (no exception).
     */
    @Test
    public void declinedCallClosesCallerScreen() {
        Intent callScreen = callLi();
        Waits.tap(callIn(com.tencent.livesdk.ILVLiveManager.getInstance().getCurrentRoom()).findViewById(R.id.tv_call_in_refuse));
        signOut();

        // 张伟's phone, his call screen showing while her refusal is on its way to him
        android.app.Activity call = Robolectric.buildActivity(com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity.class, callScreen).setup().get();
        SignIn.as(SignIn.ZHANG);
        assertTrue("call screen still open", Waits.until(call::isFinishing));
    }

    /** 李娜 taps 接听 on her call-in screen: her call screen names 张伟, who called, under 等待对方接听. */
    @Test
    public void answeredCallNamesCaller() {
        callLi();
        // his phone stays in the room: this one process leaves it as his, and the stand-in relays him there
        com.tencent.livesdk.ILVLiveManager rooms = com.tencent.livesdk.ILVLiveManager.getInstance();
        int room = rooms.getCurrentRoom();
        rooms.quitRoom(null);
        rooms.memberIn(room, "u1001");
        Waits.tap(callIn(room).findViewById(R.id.tv_call_in_accept));
        android.app.Activity call = com.elviro.annetconsultation.media.Media.next(com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity.class);
        android.widget.TextView name = call.findViewById(R.id.tv_user_name);
        assertTrue(name.isShown());
        assertEquals("张伟", name.getText().toString());
        // she hangs up, and so does he
        Waits.tap(call.findViewById(R.id.qav_bottombar_hangup));
        rooms.memberOut(room, "u1001");
    }
}
