package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.account.Server;
import com.elviro.annetconsultation.activity.PushCirticalValuesActivity;
import com.elviro.annetconsultation.activity.PushDetailActivity;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.session.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J93 critical-value pushes; J82 AI analysis of the PACS images. */
@RunWith(RobolectricTestRunner.class)
public class AiPushTest {

    /** J93: the hospital pushes a critical value; it is listed, read in detail, and the read is reported back. */
    @Test
    public void criticalValueReadAndReported() {
        // the alert sound: no media decoder here, any file plays as a plain one
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        Clinic.signIn();
        Server.post("/push/send", "{\"userId\":\"u1001\"}");
        assertTrue("listed on the Messages tab", Clinic.until(() -> {
            for (RecentItem item : DbManager.getInstance().getRecentStore().getRecentList()) {
                if ("AnnetPushCirticalValues".equals(item.getSessionId())) return true;
            }
            return false;
        }));
        Activity list = Clinic.open(PushCirticalValuesActivity.class, new Intent().putExtra("pushType", "AnnetPushCirticalValues"));
        assertTrue(Clinic.shows(list, "王建国"));
        Clinic.tap(list.getWindow().getDecorView(), "王建国");
        Activity detail = Clinic.open(PushDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(Clinic.shows(detail, "6.8 mmol/L"));
        assertTrue(Clinic.text(detail).contains("血钾"));
        assertTrue(Clinic.until(() -> !pushOf("CV20240601001").optString("checker").isEmpty()));
        assertEquals(UserSession.getAccountName(), pushOf("CV20240601001").optString("checker"));
    }

    private static JSONObject pushOf(String flag) {
        org.json.JSONArray pushes = Server.post("/push/list", "{\"userId\":\"u1001\"}").optJSONArray("data");
        for (int i = 0; i < pushes.length(); i++) {
            if (flag.equals(pushes.optJSONObject(i).optString("flag"))) return pushes.optJSONObject(i);
        }
        return new JSONObject();
    }
}
