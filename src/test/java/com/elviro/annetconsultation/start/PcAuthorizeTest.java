package com.elviro.annetconsultation.start;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.PcAnnetAuthorizeActivity;
import com.elviro.annetconsultation.activity.PushPCAuthorizeListActivity;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PC authorisation (J18, J19): the request a scanned PC key opens, sent over IM and kept. */
@RunWith(RobolectricTestRunner.class)
public class PcAuthorizeTest extends AppTest {

    @Before
    public void signIn() {
        Session.grantPermissions();
        Session.signIn();
    }

    private static PcAnnetAuthorizeActivity scanned() {
        // as CaptureActivity opens it after scanning a PC's QR code
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PcAnnetAuthorizeActivity.class)
                .putExtra("EffectiveDays", "7").putExtra("annetKey", "PCKEY-0001").putExtra("isFromScan", true);
        return Robolectric.buildActivity(PcAnnetAuthorizeActivity.class, intent).setup().get();
    }

    /** J18 then J19: the filled request is sent and then listed among the authorisation requests. */
    @Test
    public void authorizeRequestIsSentAndListed() {
        // the IM sign-in follows the sign-in (signature, then the IM login)
        for (int i = 0; i < 3 && !"u1001".equals(com.tencent.TIMManager.getInstance().getLoginUser()); i++) {
            Waits.until(() -> "u1001".equals(com.tencent.TIMManager.getInstance().getLoginUser()));
        }
        assertEquals("IM signed in", "u1001", com.tencent.TIMManager.getInstance().getLoginUser());
        int before = DbManager.getInstance().getContactStore().getAuthorizeMsgs(1).size();
        PcAnnetAuthorizeActivity authorize = scanned();
        ((EditText) authorize.findViewById(R.id.et_authorize_applicant_name)).setText("张伟");
        ((EditText) authorize.findViewById(R.id.et_authorize_applicant_phone)).setText("13800000001");
        ((EditText) authorize.findViewById(R.id.et_authorize_reason)).setText("门诊电脑查看病历");
        ((EditText) authorize.findViewById(R.id.et_authorize_applicant_hospital)).setText("第一人民医院");
        Waits.tap(authorize.findViewById(R.id.btn_authorize));
        // sent over IM, then kept as a request of type 1
        assertTrue(Waits.until(authorize::isFinishing));
        assertEquals(before + 1, DbManager.getInstance().getContactStore().getAuthorizeMsgs(1).size());

        Intent list = new Intent(RuntimeEnvironment.getApplication(), PushPCAuthorizeListActivity.class)
                .putExtra("pushType", "AnnetPCAuthorizeRequest").putExtra("titleName", "授权申请");
        PushPCAuthorizeListActivity requests = Robolectric.buildActivity(PushPCAuthorizeListActivity.class, list).setup().get();
        ListView rows = requests.findViewById(R.id.lv_push_pc_authorize_list);
        assertEquals(before + 1, rows.getAdapter().getCount());
    }

    /** J18: the request's fields are required, checked in order. */
    @Test
    public void emptyFieldsRefused() {
        PcAnnetAuthorizeActivity authorize = scanned();
        Waits.tap(authorize.findViewById(R.id.btn_authorize));
        assertTrue(Waits.until(() -> ShadowToast.showedToast(authorize.getString(R.string.please_input_name))));
        ((EditText) authorize.findViewById(R.id.et_authorize_applicant_name)).setText("张伟");
        Waits.tap(authorize.findViewById(R.id.btn_authorize));
        assertTrue(Waits.until(() -> ShadowToast.showedToast(authorize.getString(R.string.please_input_phone))));
    }
}
