/*
 * Robolectric tests that drive the account, wallet and hospital screens by tapping. Each one feeds
 * bad or incomplete input and waits for the app's refusal, shown as a toast or a dialog. Every
 * test starts from a fresh sign-in as the fixture doctor. Screens are reached through SignIn
 * helpers, which tap an entry and build whichever activity the app started. Where the server or
 * the hospital refuses, the test reads state back through Server or HospitalTest to check that
 * nothing changed.
 */
package com.elviro.annetconsultation.account;

import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.AccountInstantIdentifyActivity;
import com.elviro.annetconsultation.activity.AccountModifyPayPasswordActivity;
import com.elviro.annetconsultation.activity.DeleteHospitalActivity;
import com.elviro.annetconsultation.activity.ModifyHospitalPasswordActivity;
import com.elviro.annetconsultation.activity.addbankcard.AddBankCardActivity;
import com.elviro.annetconsultation.activity.associatedhospital.AssociatedHospitalActivity;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.elviro.annetconsultation.account.SignIn.toastIs;
import static org.junit.Assert.assertTrue;

/** The checks and refusals the account, wallet and hospital jobs rest on, with the app's own messages. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    @Before
    public void signIn() {
        // Runs before every test, so each one begins signed in with SignIn.PHONE and
        // SignIn.PASSWORD, with a main screen ready to open.
        SignIn.doctor();
    }

    /**
     * Expected toast texts come from the app's own string resources, so they follow any change to
     * the app's wording.
     */
    static String str(int res) {
        return StringUtils.getStringResource(res);
    }

    /** Phone binding: no phone, a malformed phone, no code, and a wrong code (the server's refusal) are each told. */
    @Test
    public void phoneBindingRefusals() {
        // Account security, then the instant-identify entry; SignIn.tap waits for the started
        // intent and sets up that activity.
        AccountInstantIdentifyActivity bind = SignIn.tap(SignIn.settings(R.id.rl_setting_account_security), R.id.btn_account_instant_identifying);
        Waits.tap(bind.findViewById(R.id.tv_register_identifying));
        // Asking for a code with the phone field still empty.
        assertTrue(toastIs(str(R.string.phone_not_empty)));
        ((EditText) bind.findViewById(R.id.et_account_identify_phone)).setText("12345");
        Waits.tap(bind.findViewById(R.id.tv_register_identifying));
        // "12345" has only five digits, so it is refused as malformed.
        assertTrue(toastIs(str(R.string.phone_error)));
        ((EditText) bind.findViewById(R.id.et_account_identify_phone)).setText("13900000088");
        // The phone is well formed now, but the code field is empty, so the bind tap is refused.
        Waits.tap(bind.findViewById(R.id.btn_account_security_instant_identify));
        assertTrue(toastIs(str(R.string.identifying_code_not_empty)));
        // Has the server issue a real code for this phone, so "000000x" is checked against an
        // issued code. The refusal is the server's literal text, not a resource string.
        Server.phoneCode("13900000088");
        ((EditText) bind.findViewById(R.id.et_account_security_identify_code)).setText("000000x");
        Waits.tap(bind.findViewById(R.id.btn_account_security_instant_identify));
        assertTrue(toastIs("verifycode error"));
        assertFalse(bind.isFinishing());
        // The doctor's phone on the server is still the sign-in phone, so the wrong code bound
        // nothing.
        assertEquals(SignIn.PHONE, Server.doctor(SignIn.USER_ID).optString("phone"));
    }

    /** Pay password form: empty, mismatched and non-six-digit passwords are refused before anything is sent. */
    @Test
    public void payPasswordChecks() {
        AccountModifyPayPasswordActivity set = SignIn.tap(SignIn.settings(R.id.rl_setting_account_security), R.id.ll_account_security_modify_pay_password);
        Waits.tap(set.findViewById(R.id.btn_account_modify_password));
        // Both password fields are empty.
        assertTrue(toastIs(str(R.string.password_not_empty)));
        ((EditText) set.findViewById(R.id.et_account_new_password)).setText("123456");
        ((EditText) set.findViewById(R.id.et_account_confirm_password)).setText("654321");
        Waits.tap(set.findViewById(R.id.btn_account_modify_password));
        // "123456" and "654321" do not match.
        assertTrue(toastIs(str(R.string.two_password_no_uniformity)));
        ((EditText) set.findViewById(R.id.et_account_new_password)).setText("1234");
        ((EditText) set.findViewById(R.id.et_account_confirm_password)).setText("1234");
        Waits.tap(set.findViewById(R.id.btn_account_modify_password));
        // The two fields match, but "1234" has four digits, not six.
        assertTrue(toastIs(str(R.string.password_length_tip)));
        assertFalse(set.isFinishing());
    }

    /** A bank card needs its number and owner. */
    @Test
    public void bankCardNeedsNumberAndOwner() {
        // Income, then the wallet's bank cards, then that list's add entry.
        AddBankCardActivity add = SignIn.tap(SignIn.tap(SignIn.settings(R.id.rl_setting_account_income), R.id.rl_wallet_bank_card), R.id.rl_bank_card_manage);
        ((EditText) add.findViewById(R.id.et_bank_card_number)).setText("6222020200112233445");
        Waits.tap(add.findViewById(R.id.btn_add_bank_card));
        // Only the number is filled; leaving the owner empty brings up the bank_card_not_empty
        // message.
        assertTrue(toastIs(str(R.string.bank_card_not_empty)));
        assertFalse(add.isFinishing());
    }

    /** Associating: an incomplete form is told; a wrong hospital password is refused by the hospital and nothing is bound. */
    @Test
    public void associateRefusals() {
        AssociatedHospitalActivity bind = HospitalTest.associate();
        Waits.tap(bind.findViewById(R.id.ll_search_hospital));
        HospitalTest.pickHospital(bind, "第二中心");
        // A hospital is picked, but its account and password are still empty.
        Waits.tap(bind.findViewById(R.id.tv_btn_associated));
        assertTrue(toastIs(str(R.string.hospital_not_empty)));
        ((EditText) bind.findViewById(R.id.et_hospital_account)).setText("zhangw");
        ((EditText) bind.findViewById(R.id.et_hospital_password)).setText("Wrong2024x");
        Waits.tap(bind.findViewById(R.id.tv_btn_associated));
        // The alert may not exist or have its title yet, so each lookup is null-checked inside the
        // wait before its title is compared with verify_fail.
        assertTrue(Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tittle) != null
                && str(R.string.verify_fail).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tittle)).getText().toString())));
        // No binding to H002 exists after the hospital's refusal.
        assertEquals(0, HospitalTest.boundTo("H002").length());
    }

    /** Hospital password change: the new one must differ from the old and be strong enough. */
    @Test
    public void hospitalPasswordChecks() {
        // Opens the bound hospital from the control screen, then its password-change form.
        ModifyHospitalPasswordActivity modify = SignIn.tap(HospitalTest.openFromControl("第一人民医院"), R.id.tv_btn_modify_password);
        ((EditText) modify.findViewById(R.id.et_current_hospital_pwd)).setText("hosp123");
        ((EditText) modify.findViewById(R.id.et_new_hospital_password)).setText("hosp123");
        ((EditText) modify.findViewById(R.id.et_repeat_hospital_password)).setText("hosp123");
        Waits.tap(modify.findViewById(R.id.tv_btn_submit));
        // The new password "hosp123" equals the current one.
        assertTrue(toastIs(str(R.string.new_password_equals_old)));
        ((EditText) modify.findViewById(R.id.et_new_hospital_password)).setText("aaaaaa");
        ((EditText) modify.findViewById(R.id.et_repeat_hospital_password)).setText("aaaaaa");
        Waits.tap(modify.findViewById(R.id.tv_btn_submit));
        // "aaaaaa" differs from the old password but is refused as too weak.
        assertTrue(toastIs(str(R.string.password_weak)));
    }

    /** Unbinding checks the typed hospital password against the bound one. */
    @Test
    public void unbindNeedsTheHospitalPassword() {
        DeleteHospitalActivity delete = HospitalTest.openFromControl("第一人民医院");
        ((EditText) delete.findViewById(R.id.et_delete_hospital_password)).setText("guess");
        Waits.tap(delete.findViewById(R.id.tv_btn_delete_hospital));
        // A wrong password ("guess") is refused with password_error.
        assertTrue(toastIs(str(R.string.password_error)));
        ((EditText) delete.findViewById(R.id.et_delete_hospital_password)).setText("");
        Waits.tap(delete.findViewById(R.id.tv_btn_delete_hospital));
        // An empty field gets its own message, separate from a wrong password.
        assertTrue(toastIs(str(R.string.hospital_password_no_empty)));
        // Neither refused attempt removed the single binding to H001.
        assertEquals(1, HospitalTest.boundTo("H001").length());
    }
}
