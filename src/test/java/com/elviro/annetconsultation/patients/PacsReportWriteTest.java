package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.writeconsultantionreport.WriteConsultationReportActivity;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing an exam's conclusion into the cloud PACS. */
@RunWith(RobolectricTestRunner.class)
public class PacsReportWriteTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** Opened bare: only the 肺癌筛查 brand's PACS page (its report thumbnail or float button) opens the writer for the cloud PACS. */
    @Test
    public void conclusionSentToCloudPacs() {
        Clinic.signIn();
        Intent intent = new Intent();
        intent.putExtra("ISCTREPORT", true);
        intent.putExtra("IDNO", "X1001");
        Activity write = Clinic.open(WriteConsultationReportActivity.class, intent);
        ((EditText) write.findViewById(R.id.et_content)).setText("两肺未见明显异常。");
        Waits.tap(write.findViewById(R.id.btn_commit));
        Clinic.until(() -> shown().contains("检查报告提交成功")
                || "提交失败，请检查当前网络环境".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), shown().contains("检查报告提交成功"));
    }

    /** The chat's 会诊意见 tab, its opinion tapped: the writer. */
    static Activity write(Activity chat) {
        Waits.tap(chat.findViewById(R.id.tv_report));
        Waits.requestsDone();
        Waits.tap(chat.findViewById(R.id.et_consultation_opinion));
        return Clinic.next("WriteConsultationReportActivity");
    }

    private static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : Clinic.text(dialog.getWindow().getDecorView());
    }

    /** 李娜, a member of c1: her consultation chat's opinion, tapped, opens the writer; without the cloud PACS flag the text goes back to the chat. */
    @Test
    public void plainReportReturnsText() {
        Activity write = write(Clinic.chat(Clinic.main("13800000002", "u1002"), false));
        ((EditText) write.findViewById(R.id.et_content)).setText(" 未见异常 ");
        Waits.tap(write.findViewById(R.id.btn_commit));
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertEquals("未见异常", shadowOf(write).getResultIntent().getStringExtra("resultCode"));
        assertTrue(write.isFinishing());
    }
}
