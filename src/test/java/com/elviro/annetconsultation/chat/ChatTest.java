package com.elviro.annetconsultation.chat;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chat (J31-J37) through ChatActivity and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    static ChatActivity openChat(String peer, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("sessionType", type);
        intent.putExtra("sessionId", peer);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    static List<TIMMessage> history(String peer) {
        List<TIMMessage> out = new ArrayList<>();
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getMessage(50, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    public void onError(int code, String desc) { }
                    public void onSuccess(List<TIMMessage> msgs) { out.addAll(msgs); }
                });
        Waits.until(() -> !out.isEmpty());
        return out;
    }

    static String text(TIMMessage m) {
        return ((TIMTextElem) m.getElement(0)).getText();
    }

    @Test
    public void j31_textMessageReachesThePeer() {
        SignIn.as(SignIn.ZHANG);
        ChatActivity chat = openChat("u1002", 0);
        ((EditText) chat.findViewById(R.id.et_msg)).setText("明天查房");
        chat.findViewById(R.id.btn_send_msg).performClick();
        ListView list = chat.findViewById(R.id.prlv_chatting);
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));

        SignIn.as(SignIn.LI);
        List<TIMMessage> got = history("u1001");
        assertEquals("明天查房", text(got.get(got.size() - 1)));
    }
}
