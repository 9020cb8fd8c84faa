package com.elviro.annetconsultation.account;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.AccountConsulationOption;
import com.elviro.annetconsultation.activity.AccountModifyPayPasswordActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.CloudImageActivity;
import com.elviro.annetconsultation.activity.CloudImageAdvancedOrderActivity;
import com.elviro.annetconsultation.activity.CreateRecordSwitchPayDialog;
import com.elviro.annetconsultation.activity.PassWordConfirmDialog;
import com.elviro.annetconsultation.activity.addbankcard.AddBankCardActivity;
import com.elviro.annetconsultation.activity.mybankcard.MyBankCardActivity;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.wxapi.WXPayEntryActivity;
import com.elviro.annetconsultation.yblxt.R;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.elviro.annetconsultation.account.SignIn.toastIs;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay password, bank cards, WeChat payments (unpaid), cloud image from the Medical tab, consultation service prices. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    @Before
    public void signIn() {
        SignIn.doctor();
    }

    static boolean logged(String text) {
        return Waits.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text)));
    }

    /** No pay password yet opens the setting form; the password set there confirms a payment. */
    @Test
    public void setPayPasswordThenConfirmWithIt() {
        AccountModifyPayPasswordActivity set = SignIn.tap(SignIn.settings(R.id.rl_setting_account_security), R.id.ll_account_security_modify_pay_password);
        assertFalse(set.getIntent().getBooleanExtra("isModifyMode", true));
        ((EditText) set.findViewById(R.id.et_account_new_password)).setText("246810");
        ((EditText) set.findViewById(R.id.et_account_confirm_password)).setText("246810");
        Waits.tap(set.findViewById(R.id.btn_account_modify_password));
        assertTrue(Waits.until(set::isFinishing));
        assertTrue(Server.post("/v3/users/checkBalances", "{\"userId\":\"u1001\"}").optString("data").contains("\"payPassword\":\"1\""));

        // its only opener, the record fee's pay choice (CreateRecordSwitchPayDialog), is opened by nothing in the app
        Intent pay = new Intent().putExtra("shareUserId", "u1002").putExtra("payNum", "30");
        PassWordConfirmDialog confirm = Robolectric.buildActivity(PassWordConfirmDialog.class, pay).setup().get();
        GridPasswordView grid = confirm.findViewById(R.id.view_password);
        ((EditText) grid.getChildAt(0)).setText("135790");
        assertTrue(toastIs(R.string.password_input_error));
        ((EditText) grid.getChildAt(0)).setText("246810");
        assertTrue(toastIs(R.string.password_right));
        Intent chat = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1002", chat.getStringExtra("sessionId"));
        Server.post("/v3/users/setPayPassword", "{\"userId\":\"u1001\",\"payPassword\":\"\"}");
    }

    /** With a pay password set, the form opens to change it: 获取验证码 sends a code, and a code not sent is refused. */
    @Test
    public void changePayPasswordAsksForTheCode() {
        Server.post("/v3/users/setPayPassword", "{\"userId\":\"u1001\",\"payPassword\":\"1\"}");
        AccountModifyPayPasswordActivity change = SignIn.tap(SignIn.settings(R.id.rl_setting_account_security), R.id.ll_account_security_modify_pay_password);
        Server.post("/v3/users/setPayPassword", "{\"userId\":\"u1001\",\"payPassword\":\"\"}");
        assertTrue(Waits.hinted(change, false, R.id.et_account_security_identify_code));
        assertTrue(Waits.hinted(change, true, R.id.et_account_new_password, R.id.et_account_confirm_password));
        Waits.tap(change.findViewById(R.id.btn_account_security_identifying));
        assertTrue(toastIs(R.string.accept_identifying_code));
        ((EditText) change.findViewById(R.id.et_account_security_identify_code)).setText("1");
        ((EditText) change.findViewById(R.id.et_account_new_password)).setText("135791");
        ((EditText) change.findViewById(R.id.et_account_confirm_password)).setText("135791");
        Waits.tap(change.findViewById(R.id.btn_account_modify_password));
        assertTrue(toastIs(R.string.identifying_code_error));
        assertFalse(change.isFinishing());
    }

    /** The card list's add opens the form; 张伟's card with this number and bank is added and the form closes. */
    private static void addCard(MyBankCardActivity cards, String number, String org) {
        AddBankCardActivity add = SignIn.tap(cards, R.id.rl_bank_card_manage);
        ((EditText) add.findViewById(R.id.et_bank_card_number)).setText(number);
        ((EditText) add.findViewById(R.id.et_bank_card_owner)).setText("张伟");
        ((EditText) add.findViewById(R.id.et_bank_card_org)).setText(org);
        Waits.tap(add.findViewById(R.id.btn_add_bank_card));
        assertTrue(Waits.until(add::isFinishing));
    }

    /** A card added from the card list is listed, and a long press deletes it on the server. */
    @Test
    public void addListAndDeleteBankCard() {
        Waits.tap(SignIn.settings(R.id.rl_setting_account_income).findViewById(R.id.rl_wallet_bank_card));
        ActivityController<MyBankCardActivity> controller = SignIn.opened();
        MyBankCardActivity cards = controller.get();
        addCard(cards, "6222020200112233445", "工商银行");

        controller.pause().resume();
        ListView list = cards.findViewById(R.id.lv_bank_card);
        assertTrue(Waits.until(() -> list.getCount() == 1));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Waits.tap(dialog.findViewById(R.id.bt_dialog_condirm));
        assertTrue(Waits.until(() -> list.getCount() == 0));
        assertEquals(0, Server.post("/v3/users/getBankCards", "{\"userId\":\"u1001\"}").optJSONArray("data").length());
    }

    /** Of two cards, the first deleted: the card left shows its own number, not the deleted card's last digits. */
    @Test
    public void deletedCardDigitsNotShownOnCardLeft() {
        Waits.tap(SignIn.settings(R.id.rl_setting_account_income).findViewById(R.id.rl_wallet_bank_card));
        ActivityController<MyBankCardActivity> controller = SignIn.opened();
        MyBankCardActivity cards = controller.get();
        addCard(cards, "6222020200112233445", "工商银行");
        addCard(cards, "622588012345678", "招商银行");
        controller.pause().resume();
        ListView list = cards.findViewById(R.id.lv_bank_card);
        assertTrue(Waits.until(() -> list.getChildCount() == 2));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Waits.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm));
        assertTrue(Waits.until(() -> list.getChildCount() == 1));
        assertEquals("招商银行", ((TextView) list.getChildAt(0).findViewById(R.id.tv_account_hospital_name)).getText().toString());
        assertFalse(((TextView) list.getChildAt(0).findViewById(R.id.tv_card_id)).getText().toString().contains("3445"));
    }

    /** A record fee paid by WeChat: WeChat (stand-in) answers unpaid, so no chat opens. */
    @Test
    public void wechatPaymentStaysUnpaid() {
        MedicalRecordBean record = new MedicalRecordBean();
        record.setMedicalRedirectId("mr1");
        // nothing in the app opens this pay choice: it is opened with what a record would pass
        Intent intent = new Intent().putExtra("payNum", "30").putExtra("totalBalance", "0")
                .putExtra("shareUserId", "u1002").putExtra("medicalRecordBean", record);
        CreateRecordSwitchPayDialog pay = Robolectric.buildActivity(CreateRecordSwitchPayDialog.class, intent).setup().get();
        Waits.tap(pay.findViewById(R.id.tv_confirm_pay));
        // WeChat opens the app's pay entry screen with its answer
        assertTrue(logged("调起支付状态"));
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
        assertTrue(toastIs(R.string.pay_fail));
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /**
     * Medical tab, 云影像, the hospital picked on the search screen, the exam number and the ID
     * card's last six: a wrong last six or another hospital's exam is refused (验证失败); the study found
     * opens the order screen; its WeChat order answers unpaid, so no consultation opens; 免费获取报告
     * opens the study's report.
     */
    @Test
    public void cloudImageOrderStaysUnpaid() {
        android.app.Activity main = SignIn.main();
        Waits.tapTab(main.findViewById(R.id.main_tablayout), 0);
        ShadowLooper.idleMainLooper();
        android.support.v7.widget.RecyclerView cards = main.findViewById(R.id.tabholomedical_rv_cards);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            android.view.View card = cards.findViewHolderForAdapterPosition(i).itemView;
            if (com.elviro.annetconsultation.consult.ListsTest.shows(card, "云影像")) Waits.tap(card);
        }
        CloudImageActivity cloud = Robolectric.buildActivity(CloudImageActivity.class,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Waits.tap(cloud.findViewById(R.id.ll_search_hospital));
        HospitalTest.pickHospital(cloud, "第一人民");
        assertEquals("第一人民医院", ((TextView) cloud.findViewById(R.id.et_hospital_name)).getText().toString());
        // a wrong last six, and another hospital's exam (城西医院's X3001, with its patient's last six), are refused
        identify(cloud, "X1001", "111111");
        refused(cloud);
        identify(cloud, "X3001", "210088");
        refused(cloud);
        identify(cloud, "X1001", "020033");
        assertTrue(Waits.until(() -> shadowOf(cloud).peekNextStartedActivity() != null));

        CloudImageAdvancedOrderActivity order = Robolectric.buildActivity(CloudImageAdvancedOrderActivity.class,
                shadowOf(cloud).getNextStartedActivity()).setup().get();
        assertEquals("X1001", ((TextView) order.findViewById(R.id.tv_study_id)).getText().toString());
        assertEquals("第一人民医院", ((TextView) order.findViewById(R.id.tv_hospital)).getText().toString());
        Waits.tap(order.findViewById(R.id.ll_cloud_wechat_pay));
        assertTrue(logged("微信下单结果"));
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(order).getNextStartedActivity());
        assertFalse(order.isFinishing());
        // 免费获取报告: the study found opens on the record's 影像 page, with its report
        Waits.tap(cloud.findViewById(R.id.btn_get_free_report));
        assertTrue(Waits.until(() -> shadowOf(cloud).peekNextStartedActivity() != null));
        android.app.Activity record = Robolectric.buildActivity(com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity.class,
                shadowOf(cloud).getNextStartedActivity()).setup().get();
        assertTrue(com.elviro.annetconsultation.patients.Clinic.shows(record, "检查号：X1001"));
    }

    /** Types the exam number and the ID card's last six and taps 关联. */
    private static void identify(CloudImageActivity cloud, String exam, String last6) {
        ((TextView) cloud.findViewById(R.id.et_cloud_image_examine_id)).setText(exam);
        ((TextView) cloud.findViewById(R.id.et_cloud_image_id_card_last6)).setText(last6);
        ShadowDialog.reset();
        Waits.tap(cloud.findViewById(R.id.btn_associated));
    }

    /** The hospital refused: the app's 验证失败 alert, answered 确定; no order screen opens. */
    private static void refused(CloudImageActivity cloud) {
        assertTrue(Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tittle) != null
                && StringUtils.getStringResource(R.string.verify_fail).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tittle)).getText().toString())));
        assertNull(shadowOf(cloud).peekNextStartedActivity());
        Waits.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The consultation service settings show the price the server holds for me. */
    @Test
    public void consultationPriceShown() {
        AccountConsulationOption option = SignIn.settings(R.id.rl_setting_account_consultation_option);
        TextView price = option.findViewById(R.id.tv_consultation_consult_price);
        String expected = String.format(StringUtils.getStringResource(R.string.times_money), 30);
        assertTrue(Waits.until(() -> expected.equals(price.getText().toString())));
        Waits.tap(option.findViewById(R.id.rl_account_consultation_consult_price));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
