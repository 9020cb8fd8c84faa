/*
 * Robolectric tests that drive the profile, certification, QR code and phone-binding screens as
 * the signed-in doctor, then check the change against the server's record for that doctor.
 * Robolectric records each started intent but opens nothing, so a test builds the next screen from
 * that intent and hands its result back with receiveResult, as onActivityResult would on a phone.
 * Saves travel by request, so server checks poll with Waits.until. Most tests that change the
 * doctor's record post the earlier value back at their end, so later tests start from the same
 * data.
 */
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
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static com.elviro.annetconsultation.account.SignIn.toastIs;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile, certification, my QR code, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs after each test so no answer still in flight is dropped when Robolectric clears the
     * main looper at the test's end.
     */
    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /**
     * Each test starts signed in as the doctor whose id, u1001, the restoring posts below use.
     */
    @Before
    public void signIn() {
        SignIn.doctor();
    }

    /** The profile shows the signed-in doctor; a title picked on ProfessionActivity reaches the server. */
    @Test
    public void profileShowsMeAndSavesTheTitle() {
        AccountDetailActivity detail = SignIn.mine(R.id.ll_my_info);
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_account_name)).getText().toString());
        // The hospital list fills from a request; a row showing means the profile's load has
        // answered before the next tap.
        assertTrue(Waits.until(() -> ((ListView) detail.findViewById(R.id.lv_account_hospital)).getCount() > 0));

        Waits.tap(detail.findViewById(R.id.rl_account_detail_profession));
        // The tap only records the intent; the picker is built from it on the next line.
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProfessionActivity.class.getName(), pick.getComponent().getClassName());
        ProfessionActivity profession = Robolectric.buildActivity(ProfessionActivity.class, pick).setup().get();
        ListView list = profession.findViewById(R.id.lv_select_profession);
        // The list's row 1 is expected to match entry 1 of StringUtils.getProfessionList(); the
        // name is read before the tap so the profile and the server can be compared with it.
        String chosen = StringUtils.getProfessionList().get(1);
        Clinic.tapRow(list, 1);
        assertTrue(profession.isFinishing());
        shadowOf(detail).receiveResult(pick, shadowOf(profession).getResultCode(), shadowOf(profession).getResultIntent());

        assertEquals(chosen, ((TextView) detail.findViewById(R.id.tv_account_profession)).getText().toString());
        // The title is saved by request, so the server's role is polled until it equals the picked
        // title.
        assertTrue(Waits.until(() -> chosen.equals(Server.doctor(SignIn.USER_ID).optString("role"))));
        // Puts the seeded title back.
        Server.post("/v3/users/modifyUserInfo", "{\"userId\":\"u1001\",\"role\":\"主任医师\"}");
    }

    /** A department picked from the department list shows in the profile and reaches the server. */
    @Test
    public void departmentPickedFromTheList() {
        AccountDetailActivity detail = SignIn.mine(R.id.ll_my_info);
        Waits.tap(detail.findViewById(R.id.rl_account_detail_department));
        Intent pick = shadowOf(detail).getNextStartedActivity();
        com.elviro.annetconsultation.activity.SelectDeptActivity dept =
                Robolectric.buildActivity(com.elviro.annetconsultation.activity.SelectDeptActivity.class, pick).setup().get();
        ListView sections = dept.findViewById(R.id.lv_select_section);
        ListView depts = dept.findViewById(R.id.lv_select_dept);
        // Picking section row 1 fills the department list, whose first entry must be 普外科.
        Clinic.tapRow(sections, 1);
        String chosen = String.valueOf(depts.getAdapter().getItem(0));
        assertEquals("普外科", chosen);
        Clinic.tapRow(depts, 0);
        shadowOf(detail).receiveResult(pick, shadowOf(dept).getResultCode(), shadowOf(dept).getResultIntent());

        assertEquals(chosen, ((TextView) detail.findViewById(R.id.tv_account_department)).getText().toString());
        assertTrue(Waits.until(() -> chosen.equals(Server.doctor(SignIn.USER_ID).optString("departmentName"))));
        // Puts the seeded department back.
        Server.post("/v3/users/modifyUserInfo", "{\"userId\":\"u1001\",\"departmentName\":\"心内科\"}");
    }

    /** A picked photo, cropped, becomes the avatar: stored, and the server's profile points at it on the next sign-in. */
    @Test
    public void newAvatarReachesTheServerProfile() throws Exception {
        AccountDetailActivity detail = SignIn.mine(R.id.ll_my_info);
        Waits.tap(detail.findViewById(R.id.rl_account_detail_face));
        Intent pick = shadowOf(detail).getNextStartedActivity();
        // A blank 320x320 PNG in the cache directory serves as the photo the gallery hands back.
        java.io.File photo = new java.io.File(detail.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the picker with the file's URI makes the app start the crop screen, read on
        // the next line.
        shadowOf(detail).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent crop = shadowOf(detail).getNextStartedActivity();
        // the crop screen writes the square to the output the app names
        android.net.Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The app reads the cropped square from the path it named in EXTRA_OUTPUT, so a 160x160
        // JPEG is written there before the crop result is sent.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(detail).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent());

        // Upload and profile update answer later; the server's headIconUrl must end up under
        // headimage/u1001/.
        assertTrue(Waits.until(() -> Server.doctor(SignIn.USER_ID).optString("headIconUrl").startsWith("headimage/u1001/")));
        String avatar = Server.doctor(SignIn.USER_ID).optString("headIconUrl");
        // The stored image itself can be fetched: the server hands back a non-empty body at that
        // path.
        assertTrue(Server.get("/" + avatar).length > 0);
        // Signing in again reloads the user into the local database, whose record must carry the
        // same address.
        SignIn.doctor();
        assertEquals(avatar, com.elviro.annetconsultation.database.DataManager.getInstance().getUserInfoDao()
                .getUser(SignIn.USER_ID).getHeadIconUrl());
        // Puts the seeded avatar address back.
        Server.post("/v3/users/modifyUserInfo", "{\"userId\":\"u1001\",\"headIconUrl\":\"headimage/u1001.png\"}");
    }

    /** The ID card number submitted on the certification screen is kept by the server. */
    @Test
    public void certificationIsSubmitted() {
        CertificationNameActivity cert = SignIn.tap(SignIn.tap(SignIn.mine(R.id.ll_my_info), R.id.rl_account_detail_expert), R.id.btn_expert_to_certification);
        ((EditText) cert.findViewById(R.id.et_account_idcard)).setText("440101198005010011");
        Waits.tap(cert.findViewById(R.id.btn_certification_submit));
        // The ID card number is not reset, so a later test sees this value.
        assertTrue(Waits.until(() -> "440101198005010011".equals(Server.doctor(SignIn.USER_ID).optString("idCardNo"))));
    }

    /** The large QR code encodes the address its caller passes. */
    @Test
    public void bigQrCodeEncodesTheAddress() throws Exception {
        // its only opener, WechatQRCodeActivity, is opened by AdvancedOrderActivity, which nothing in the app opens
        Intent intent = new Intent().putExtra("CodeUrl", "weixin://wxpay/bizpayurl?pr=abc123");
        // The screen is built directly with the CodeUrl extra it reads.
        BigQRCodeActivity big = Robolectric.buildActivity(BigQRCodeActivity.class, intent).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) big.findViewById(R.id.iv_big_qrcode)).getDrawable()).getBitmap();
        assertEquals("weixin://wxpay/bizpayurl?pr=abc123", decode(bitmap));
    }

    /** The text of the QR code in bitmap. */
    public static String decode(Bitmap bitmap) throws Exception {
        // getPixels copies the bitmap row by row (stride equals width) into width*height ARGB
        // ints; RGBLuminanceSource turns them to grey, HybridBinarizer thresholds them, and
        // MultiFormatReader throws if no code is found, which fails the test.
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), px)))).getText();
    }

    /** A code asked for on the screen and typed back binds the new phone. */
    @Test
    public void bindPhoneWithCode() {
        AccountInstantIdentifyActivity bind = SignIn.tap(SignIn.settings(R.id.rl_setting_account_security), R.id.btn_account_instant_identifying);
        ((EditText) bind.findViewById(R.id.et_account_identify_phone)).setText("13900000077");
        Waits.tap(bind.findViewById(R.id.tv_register_identifying));
        // The toast confirms that the code request was answered.
        assertTrue(toastIs(StringUtils.getStringResource(R.string.success_send_identify)));
        assertTrue(Waits.hinted(bind, false, R.id.et_account_security_identify_code));
        ((EditText) bind.findViewById(R.id.et_account_security_identify_code)).setText(Server.phoneCode("13900000077"));
        Waits.tap(bind.findViewById(R.id.btn_account_security_instant_identify));
        // The screen finishes only once the binding request answers, hence the wait.
        assertTrue(Waits.until(bind::isFinishing));
        assertEquals("13900000077", Server.doctor(SignIn.USER_ID).optString("phone"));
        // Binds the seeded number 13800000001 again, with the code Server.phoneCode gives for it,
        // so later tests see the original phone.
        Server.post("/v3/users/bindPhone", "{\"userId\":\"u1001\",\"phone\":\"13800000001\",\"securityCode\":\""
                + Server.phoneCode("13800000001") + "\"}");
    }
}
