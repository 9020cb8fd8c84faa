/*
 * Checks that a record opened from the consultation chat reports page switches to the same-screen
 * server. The test supplies the system's service binding by creating SameScreenService and
 * registering its binder, then opens the record and turns sync on. It switches to the image page
 * and polls the server's message list for the expected task and params.
 */
package com.elviro.annetconsultation.patients;

import com.elviro.annetconsultation.Waits;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.elviro.annetconsultation.account.Server;
import com.elviro.annetconsultation.samescreen.SameScreenService;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record mirrored on the PC (same-screen): what the app sends reaches the same-screen server. */
@RunWith(RobolectricTestRunner.class)
public class SameScreenTest {

    @Test
    public void pageSwitchSentToPc() {
        Activity chat = Clinic.chat(Clinic.main(Clinic.PHONE, "u1001"), true);
        // the system's part of bindService: the service, created, hands its binder to the record
        Application app = RuntimeEnvironment.getApplication();
        SameScreenService service = Robolectric.buildService(SameScreenService.class).create().get();
        // Registered before the record opens, so the record's bind request is answered with this
        // service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SameScreenService.class), service.onBind(new Intent()));
        Waits.tap(chat.findViewById(R.id.rl_emr)); // the chat opens the whole record
        Activity record = Clinic.next("ConsultationMedicalMainActivity");
        assertTrue(Clinic.shows(record, "王建国"));
        Waits.tap(record.findViewById(R.id.resume_av));
        // Sync must read as open before the page switch, or the switch would happen with sync
        // still off.
        assertTrue(Clinic.shows(record, record.getString(R.string.screen_sync_state_open)));
        Waits.tap(record.findViewById(R.id.ll_con_image));
        // The message arrives some time after the tap, so each poll posts "{}" to fetch the
        // server's messages until one names task 2006.
        assertTrue(Clinic.until(() -> Server.post("/remote/messages", "{}").toString().contains("\"taskActivityId\":\"2006\"")));
        // A fresh fetch must also show the record's params value.
        assertTrue(Server.post("/remote/messages", "{}").toString().contains("\"params\":\"ZY2024001\""));
    }
}
