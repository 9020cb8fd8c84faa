package com.elviro.annetconsultation.patients;

import android.app.Activity;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.Server;
import com.elviro.annetconsultation.activity.PushDetailActivity;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.session.ClinicalTextCache;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.yblxt.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Critical-value pushes; AI analysis of the PACS images. */
@RunWith(RobolectricTestRunner.class)
public class AiPushTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** The hospital pushes a critical value; it is listed, read in detail, and the read is reported back. */
    @Test
    public void criticalValueReadAndReported() {
        Activity detail = pushedDetailOf("王建国");
        assertTrue(Clinic.shows(detail, "6.8 mmol/L"));
        assertTrue(Clinic.text(detail).contains("血钾"));
        assertTrue(Clinic.until(() -> "u1001".equals(pushOf("CV20240601001").optString("checkerId"))));
        assertEquals(UserSession.getAccountName(), pushOf("CV20240601001").optString("checker"));
        // the patient's other value, read on the same screen, is reported read with its own flag
        assertTrue(Clinic.shows(detail, "2.3 ng/mL"));
        assertTrue(Clinic.until(() -> "u1001".equals(pushOf("CV20240602001").optString("checkerId"))));
        // back on the list, the value read reads 已读
        Waits.tap(detail.findViewById(R.id.iv_basehead_back));
        listScreen.pause().resume();
        android.widget.ListView rows = listScreen.get().findViewById(R.id.lv_push_msg_list);
        assertTrue(Clinic.until(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                android.view.View row = rows.getChildAt(i);
                if (Clinic.find(row, "王建国") != null) return "已读".equals(Clinic.text(row.findViewById(R.id.tv_is_read)).trim());
            }
            return false;
        }));
    }

    /** Rule: only the values of the hospital that takes read receipts (12320585467202976Q) are reported read. */
    @Test
    public void otherHospitalsValueNotReported() {
        Activity detail = pushedDetailOf("陈秀英");
        assertTrue(Clinic.shows(detail, "52 g/L"));
        assertNotEquals("危急值已读", ShadowToast.getTextOfLatestToast());
        assertEquals("", pushOf("CV20240603001").optString("checker"));
    }

    /** The critical values' list pushedDetailOf opened. */
    private static org.robolectric.android.controller.ActivityController<com.elviro.annetconsultation.activity.PushCirticalValuesActivity> listScreen;

    /** Signs in, has the server push the doctor's critical values, and opens the patient's from the Messages tab's list. */
    private static Activity pushedDetailOf(String patient) {
        // the alert sound: no media decoder here, any file plays as a plain one
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        Activity main = Clinic.main(Clinic.PHONE, "u1001");
        Server.post("/push/send", "{\"userId\":\"u1001\"}");
        assertTrue("listed on the Messages tab", Clinic.until(() -> {
            for (RecentItem item : DbManager.getInstance().getRecentStore().getRecentList()) {
                if ("AnnetPushCirticalValues".equals(item.getSessionId())) return true;
            }
            return false;
        }));
        Waits.tapTab(main.findViewById(R.id.main_tablayout), 1);
        Clinic.tap(main.findViewById(R.id.messages_rv_recent), "检验危急值");
        listScreen = org.robolectric.Robolectric.buildActivity(com.elviro.annetconsultation.activity.PushCirticalValuesActivity.class,
                Clinic.started("PushCirticalValuesActivity")).setup();
        Activity list = listScreen.get();
        assertTrue(Clinic.shows(list, patient));
        Clinic.tap(list.getWindow().getDecorView(), patient);
        return Clinic.open(PushDetailActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /** 孙立 of 城西医院 (HOSPITALAI), 胸外科, starts the AI analysis on his patient's CT; the popup lists the marked images. */
    @Test
    public void aiAnalysisListsMarks() {
        Activity main = Clinic.pick(Clinic.main("13800000004", "u1004"), "城西医院", "胸外科", "吴刚");
        assertTrue(Clinic.until(() -> !ClinicalTextCache.getPacsReport().isEmpty()));
        Activity record = Clinic.card(main, "影像");
        assertTrue(Clinic.shows(record, "右肺上叶结节，建议随访"));
        Waits.tap(record.findViewById(R.id.iv_ai_mode));
        Clinic.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(Clinic.until(() -> Clinic.popup() != null && Clinic.popup().findViewById(R.id.rv_ai_analyze) != null
                && Clinic.text(Clinic.popup()).contains("Ser:1")));
        assertTrue("the AI control keeps its word (AI) while on", Waits.carriesAWord((android.widget.ImageView) Waits.onScreen(record.findViewById(R.id.iv_ai_mode))));
        String shown = Clinic.text(Clinic.popup());
        assertTrue(shown, shown.contains("12") && shown.contains("13"));
    }

    private static JSONObject pushOf(String flag) {
        org.json.JSONArray pushes = Server.post("/push/list", "{\"userId\":\"u1001\"}").optJSONArray("data");
        for (int i = 0; i < pushes.length(); i++) {
            if (flag.equals(pushes.optJSONObject(i).optString("flag"))) return pushes.optJSONObject(i);
        }
        return new JSONObject();
    }
}
