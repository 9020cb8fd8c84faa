package com.elviro.annetconsultation.consult;

import android.content.Intent;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.Server;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.chat.SignIn;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consultation's record screen, rooms and fees (J58, ...). */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    /** J58: the record screen the chat opens makes the consultation's short number, which the server keeps. */
    @Test
    public void j58_shortNumberSavedAndShown() {
        SignIn.as(SignIn.ZHANG);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ConsultTest.openFirstConsultation(true)).setup().get();
        chat.findViewById(R.id.rl_emr).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        ConsultationMedicalMainActivity record = Robolectric.buildActivity(ConsultationMedicalMainActivity.class, open).setup().get();
        record.findViewById(R.id.fb_float_short_num).performClick();
        assertTrue(Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        String number = Server.post("/v3/consultation/getConsultationInfo", "{\"consultationId\":\"c1\"}").optJSONObject("data").optString("shortNumber");
        assertTrue(number.length() > 0);
        android.widget.TextView shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_short_num);
        assertEquals(number, shown.getText().toString());
    }
}
