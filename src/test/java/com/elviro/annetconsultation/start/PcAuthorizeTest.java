package com.elviro.annetconsultation.start;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.account.SignIn;
import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.activity.PcAnnetAuthorizeActivity;
import com.elviro.annetconsultation.activity.PushPCAuthorizeListActivity;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PC authorisation: the request a scanned PC key opens, sent over IM and kept. */
@RunWith(RobolectricTestRunner.class)
public class PcAuthorizeTest extends AppTest {

    @Before
    public void signIn() {
        Session.grantPermissions();
        Session.signIn();
    }

    private org.robolectric.android.controller.ActivityController<com.elviro.annetconsultation.activity.main.MainActivity> main;

    /** Found tab, 扫一扫 with the phone's back camera: the request screen a PC's code, once decoded, opens. */
    private PcAnnetAuthorizeActivity scanned() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        main = Session.main();
        Waits.tapTab(main.get().findViewById(R.id.main_tablayout), 2);
        Waits.tap(((RecyclerView) main.get().findViewById(R.id.rv_tool)).findViewHolderForAdapterPosition(0).itemView);
        CaptureActivity capture = SignIn.<CaptureActivity>opened().get();
        capture.surfaceCreated(((android.view.SurfaceView) capture.findViewById(R.id.capture_preview)).getHolder());
        // what the camera's decoder hands the scan screen for the PC's code
        capture.handleDecode(new com.google.zxing.Result("ANNETKEY0007PCKEY-0001", null, null, com.google.zxing.BarcodeFormat.QR_CODE), new android.os.Bundle());
        return SignIn.<PcAnnetAuthorizeActivity>opened().get();
    }

    /** The filled request is sent and then listed among the authorisation requests. */
    @Test
    public void authorizeRequestIsSentAndListed() {
        // the IM sign-in follows the sign-in (signature, then the IM login)
        for (int i = 0; i < 3 && !"u1001".equals(com.tencent.TIMManager.getInstance().getLoginUser()); i++) {
            Waits.until(() -> "u1001".equals(com.tencent.TIMManager.getInstance().getLoginUser()));
        }
        assertEquals("IM signed in", "u1001", com.tencent.TIMManager.getInstance().getLoginUser());
        int before = DbManager.getInstance().getContactStore().getAuthorizeMsgs(1).size();
        PcAnnetAuthorizeActivity authorize = scanned();
        // the one asking can't answer his own request and has no key yet; each field names what it takes
        assertFalse(authorize.findViewById(R.id.btn_authorize_agree).isShown() || authorize.findViewById(R.id.btn_authorize_refuse).isShown()
                || authorize.findViewById(R.id.tv_authorize_annet_key).isShown());
        int[] fields = {R.id.et_authorize_applicant_name, R.id.et_authorize_applicant_phone, R.id.et_authorize_reason, R.id.et_authorize_applicant_hospital};
        int[] hints = {R.string.input_name, R.string.login_phone_hint, R.string.request_reason, R.string.search_hospital_hint};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(authorize.getString(hints[i]), String.valueOf(((EditText) authorize.findViewById(fields[i])).getHint()));
        }
        ((EditText) authorize.findViewById(R.id.et_authorize_applicant_name)).setText("张伟");
        ((EditText) authorize.findViewById(R.id.et_authorize_applicant_phone)).setText("13800000001");
        ((EditText) authorize.findViewById(R.id.et_authorize_reason)).setText("门诊电脑查看病历");
        ((EditText) authorize.findViewById(R.id.et_authorize_applicant_hospital)).setText("第一人民医院");
        Waits.tap(authorize.findViewById(R.id.btn_authorize));
        // sent over IM, then kept as a request of type 1
        assertTrue(Waits.until(authorize::isFinishing));
        assertEquals(before + 1, DbManager.getInstance().getContactStore().getAuthorizeMsgs(1).size());

        // back on the main screen, the Messages tab lists my requests
        main.pause().resume();
        Waits.tapTab(main.get().findViewById(R.id.main_tablayout), 1);
        RecyclerView recent = main.get().findViewById(R.id.messages_rv_recent);
        String mine = authorize.getString(R.string.my_app_register_request);
        for (int i = 0; i < recent.getAdapter().getItemCount(); i++) {
            recent.scrollToPosition(i);
            Waits.until(() -> true);
            android.view.View row = recent.findViewHolderForAdapterPosition(i).itemView;
            if (Clinic.text(row).contains(mine)) Waits.tap(row);
        }
        PushPCAuthorizeListActivity requests = SignIn.<PushPCAuthorizeListActivity>opened().get();
        ListView rows = requests.findViewById(R.id.lv_push_pc_authorize_list);
        assertEquals(before + 1, rows.getAdapter().getCount());
    }

    /** The request's fields are required, checked in order. */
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
