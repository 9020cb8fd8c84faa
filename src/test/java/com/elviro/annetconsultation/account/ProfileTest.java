package com.elviro.annetconsultation.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.AccountInstantIdentifyActivity;
import com.elviro.annetconsultation.activity.BigQRCodeActivity;
import com.elviro.annetconsultation.activity.CertificationNameActivity;
import com.elviro.annetconsultation.activity.ProfessionActivity;
import com.elviro.annetconsultation.activity.accountdetail.AccountDetailActivity;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static com.elviro.annetconsultation.account.SignIn.toastIs;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J105-J108: my profile, certification, my QR code, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void signIn() {
        SignIn.doctor();
    }

    /** J105: the profile shows the signed-in doctor; a title picked on ProfessionActivity reaches the server. */
    @Test
    public void profileShowsMeAndSavesTheTitle() {
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_account_name)).getText().toString());
        assertTrue(Waits.until(() -> ((ListView) detail.findViewById(R.id.lv_account_hospital)).getCount() > 0));

        detail.findViewById(R.id.rl_account_detail_profession).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProfessionActivity.class.getName(), pick.getComponent().getClassName());
        ProfessionActivity profession = Robolectric.buildActivity(ProfessionActivity.class, pick).setup().get();
        ListView list = profession.findViewById(R.id.lv_select_profession);
        String chosen = StringUtils.getProfessionList().get(1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(profession.isFinishing());
        shadowOf(detail).receiveResult(pick, shadowOf(profession).getResultCode(), shadowOf(profession).getResultIntent());

        assertEquals(chosen, ((TextView) detail.findViewById(R.id.tv_account_profession)).getText().toString());
        assertTrue(Waits.until(() -> chosen.equals(Server.doctor(SignIn.USER_ID).optString("role"))));
        Server.post("/v3/users/modifyUserInfo", "{\"userId\":\"u1001\",\"role\":\"主任医师\"}");
    }

    /** J106: the ID card number submitted on the certification screen is kept by the server. */
    @Test
    public void certificationIsSubmitted() {
        CertificationNameActivity cert = Robolectric.buildActivity(CertificationNameActivity.class).setup().get();
        ((EditText) cert.findViewById(R.id.et_account_idcard)).setText("440101198005010011");
        cert.findViewById(R.id.btn_certification_submit).performClick();
        assertTrue(Waits.until(() -> "440101198005010011".equals(Server.doctor(SignIn.USER_ID).optString("idCardNo"))));
    }

    /** J107: the large QR code encodes the address its caller passes. */
    @Test
    public void bigQrCodeEncodesTheAddress() throws Exception {
        Intent intent = new Intent().putExtra("CodeUrl", "weixin://wxpay/bizpayurl?pr=abc123");
        BigQRCodeActivity big = Robolectric.buildActivity(BigQRCodeActivity.class, intent).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) big.findViewById(R.id.iv_big_qrcode)).getDrawable()).getBitmap();
        assertEquals("weixin://wxpay/bizpayurl?pr=abc123", decode(bitmap));
    }

    /** The text of the QR code in bitmap. */
    public static String decode(Bitmap bitmap) throws Exception {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), px)))).getText();
    }

    /** J108: a code asked for on the screen and typed back binds the new phone. */
    @Test
    public void bindPhoneWithCode() {
        AccountInstantIdentifyActivity bind = Robolectric.buildActivity(AccountInstantIdentifyActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_account_identify_phone)).setText("13900000077");
        bind.findViewById(R.id.tv_register_identifying).performClick();
        assertTrue(toastIs(StringUtils.getStringResource(R.string.success_send_identify)));
        ((EditText) bind.findViewById(R.id.et_account_security_identify_code)).setText(Server.phoneCode("13900000077"));
        bind.findViewById(R.id.btn_account_security_instant_identify).performClick();
        assertTrue(Waits.until(bind::isFinishing));
        assertEquals("13900000077", Server.doctor(SignIn.USER_ID).optString("phone"));
        Server.post("/v3/users/bindPhone", "{\"userId\":\"u1001\",\"phone\":\"13800000001\",\"securityCode\":\""
                + Server.phoneCode("13800000001") + "\"}");
    }
}
