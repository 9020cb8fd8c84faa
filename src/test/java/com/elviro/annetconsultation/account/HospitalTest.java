package com.elviro.annetconsultation.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.AccountHospitalInfoActivity;
import com.elviro.annetconsultation.activity.ApplyPermissionActivity;
import com.elviro.annetconsultation.activity.DeleteHospitalActivity;
import com.elviro.annetconsultation.activity.ModifyHospitalPasswordActivity;
import com.elviro.annetconsultation.activity.accountdetail.AccountDetailActivity;
import com.elviro.annetconsultation.activity.associatedhospital.AssociatedHospitalActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalActivity;
import com.elviro.annetconsultation.activity.searchhospital.SearchHospitalActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.elviro.annetconsultation.account.SignIn.toastIs;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Associate, list, unbind hospitals, change the hospital password, apply, view. */
@RunWith(RobolectricTestRunner.class)
public class HospitalTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    @Before
    public void signIn() {
        SignIn.doctor();
    }

    static JSONArray myHospitals() {
        return Server.post("/v3/users/selectAllDataAccount/u1001", "{}").optJSONArray("data");
    }

    static JSONArray boundTo(String orgCode) {
        JSONArray out = new JSONArray();
        JSONArray all = myHospitals();
        for (int i = 0; i < all.length(); i++) {
            if (orgCode.equals(all.optJSONObject(i).optString("orgCode"))) out.put(all.optJSONObject(i));
        }
        return out;
    }

    /** Picks the hospital found by key on the search screen the caller opened, and hands it back. */
    static void pickHospital(Activity caller, String key) {
        Intent search = shadowOf(caller).getNextStartedActivity();
        assertEquals(SearchHospitalActivity.class.getName(), search.getComponent().getClassName());
        SearchHospitalActivity searchScreen = Robolectric.buildActivity(SearchHospitalActivity.class, search).setup().get();
        // the empty box names what it takes, and shows no clear icon until something is typed
        assertEquals(searchScreen.getString(R.string.search_hospital_hint),
                String.valueOf(((EditText) searchScreen.findViewById(R.id.et_search_hospital)).getHint()));
        assertFalse(searchScreen.findViewById(R.id.iv_clear_search).isShown());
        ((EditText) searchScreen.findViewById(R.id.et_search_hospital)).setText(key);
        // once something is typed the clear icon shows, whole-size, with its word (清除, not the close art's 关闭)
        ImageView clear = (ImageView) Waits.onScreen(searchScreen.findViewById(R.id.iv_clear_search));
        assertTrue(Waits.carriesAWord(clear));
        assertTrue(clear.getHeight() >= clear.getDrawable().getIntrinsicHeight());
        assertFalse(((BitmapDrawable) clear.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(searchScreen.getResources(), R.drawable.annet_setting_close_grey)));
        ListView found = searchScreen.findViewById(R.id.lv_search_hospital);
        assertTrue(Waits.until(() -> found.getCount() == 1));
        Clinic.tapRow(found, 0);
        shadowOf(caller).receiveResult(search, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
    }

    /** Mine tab, 设置, 医院管理: the list's add row (its first) opens the association screen. */
    static AssociatedHospitalActivity associate() {
        ControlHospitalActivity control = SignIn.settings(R.id.rl_setting_account_hospital_manage);
        ListView list = control.findViewById(R.id.lv_control_hospital);
        assertTrue(Waits.until(() -> list.getCount() > 1));
        Clinic.tapRow(list, 0);
        return SignIn.<AssociatedHospitalActivity>opened().get();
    }

    /** Steps: search the hospital, type the hospital account and bind it. */
    public static void bindSecondHospital() {
        AssociatedHospitalActivity bind = associate();
        Waits.tap(bind.findViewById(R.id.ll_search_hospital));
        pickHospital(bind, "第二中心");
        assertEquals("第二中心医院", ((TextView) bind.findViewById(R.id.tv_hospital_name)).getText().toString());
        // the two lines under the hospital say which is the account and which the password, and the password shows as dots
        EditText account = (EditText) Waits.onScreen(bind.findViewById(R.id.et_hospital_account));
        EditText password = (EditText) Waits.onScreen(bind.findViewById(R.id.et_hospital_password));
        assertEquals(bind.getString(R.string.hospital_account_hint), String.valueOf(account.getHint()));
        assertEquals(bind.getString(R.string.hospital_password_hint), String.valueOf(password.getHint()));
        assertTrue(Waits.hinted(bind, true, R.id.et_hospital_password));
        account.setText("zhangw");
        password.setText("Zw2024ab");
        // 关联 comes after what it sends: below both fields of its column
        View associate = Waits.onScreen(bind.findViewById(R.id.tv_btn_associated));
        assertTrue(associate.getTop() >= account.getBottom());
        assertTrue(associate.getTop() >= password.getBottom());
        Waits.tap(associate);
        assertTrue(toastIs(R.string.binding_hospital_success));
    }

    /** The hospital found by search is bound and joins the 医院管理 list; the server keeps the host account with the CDS doctor's data. */
    @Test
    public void associateHospital() throws Exception {
        bindSecondHospital();
        ListView list = SignIn.<ControlHospitalActivity>settings(R.id.rl_setting_account_hospital_manage).findViewById(R.id.lv_control_hospital);
        assertTrue(Waits.until(() -> rowOf(list, "第二中心医院") >= 0));
        JSONArray bound = boundTo("H002");
        assertEquals(1, bound.length());
        assertEquals("zhangw", bound.getJSONObject(0).optString("dataAccount"));
        assertEquals("D12", bound.getJSONObject(0).optString("deptCode"));
        assertEquals(StringUtils.md5Upper("Zw2024ab"), bound.getJSONObject(0).optString("dataToken"));
        Server.post("/v3/users/deleteDataAccount", "{\"userId\":\"u1001\",\"orgCode\":\"H002\"}");
    }

    /** Opens the control list from the settings and taps the row of orgName; the management screen it opens. */
    static DeleteHospitalActivity openFromControl(String orgName) {
        ControlHospitalActivity control = SignIn.settings(R.id.rl_setting_account_hospital_manage);
        ListView list = control.findViewById(R.id.lv_control_hospital);
        assertTrue(Waits.until(() -> rowOf(list, orgName) >= 0));
        int row = rowOf(list, orgName);
        Clinic.tapRow(list, row);
        return SignIn.<DeleteHospitalActivity>opened().get();
    }

    static int rowOf(ListView list, String orgName) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewHospitalBean && orgName.equals(((NewHospitalBean) item).getOrgName())) return i;
        }
        return -1;
    }

    /** My bound hospitals are listed; a row opens its management screen with that hospital. */
    @Test
    public void controlListsMyHospitals() {
        DeleteHospitalActivity delete = openFromControl("第一人民医院");
        assertEquals("第一人民医院", ((TextView) delete.findViewById(R.id.et_delete_hospital_name)).getText().toString());
        assertEquals("zhangwei", ((TextView) delete.findViewById(R.id.et_delete_hospital_account)).getText().toString());
    }

    /** A bound hospital is unbound from its management screen. */
    @Test
    public void unbindHospital() {
        bindSecondHospital();
        DeleteHospitalActivity delete = openFromControl("第二中心医院");
        Waits.tap(delete.findViewById(R.id.tv_btn_delete_hospital));
        assertNull("a message dialog has no input line", ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_content));
        Waits.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm));
        assertTrue(toastIs(R.string.delete_hospital_success));
        assertTrue(delete.isFinishing());
        assertEquals(0, boundTo("H002").length());
    }

    /** The hospital checks the account off the screen's thread: the tap returns with the wait showing, and the binding goes once the check answers. */
    @Test
    public void unbindChecksOffTheScreen() {
        bindSecondHospital();
        DeleteHospitalActivity delete = openFromControl("第二中心医院");
        Waits.tap(delete.findViewById(R.id.tv_btn_delete_hospital));
        Waits.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm));
        assertTrue("the wait shows while the hospital checks", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(toastIs(R.string.delete_hospital_success));
        assertEquals(0, boundTo("H002").length());
    }

    /** 同步 with account information the app cannot read: the wait closes and says the information was not had. */
    @Test
    public void syncWithoutAccountInfoEndsTheWait() {
        DeleteHospitalActivity delete = openFromControl("第一人民医院");
        Waits.tap(delete.findViewById(R.id.tv_btn_sync_hospital));
        assertTrue(toastIs("获取信息失败，请重试。"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static void modifyHospitalPassword(String current, String next) {
        ModifyHospitalPasswordActivity modify = SignIn.tap(openFromControl("第二中心医院"), R.id.tv_btn_modify_password);
        assertTrue(Waits.hinted(modify, true, R.id.et_current_hospital_pwd, R.id.et_new_hospital_password, R.id.et_repeat_hospital_password));
        ((EditText) modify.findViewById(R.id.et_current_hospital_pwd)).setText(current);
        ((EditText) modify.findViewById(R.id.et_new_hospital_password)).setText(next);
        ((EditText) modify.findViewById(R.id.et_repeat_hospital_password)).setText(next);
        Waits.tap(modify.findViewById(R.id.tv_btn_submit));
        assertTrue(toastIs(R.string.modify_password_success));
    }

    /** The hospital account password is changed at the hospital and kept by the platform. */
    @Test
    public void changeHospitalPassword() throws Exception {
        bindSecondHospital();
        modifyHospitalPassword("Zw2024ab", "Zw2025cd");
        assertEquals(StringUtils.md5Upper("Zw2025cd"), boundTo("H002").getJSONObject(0).optString("dataToken"));
        ShadowToast.reset();
        modifyHospitalPassword("Zw2025cd", "Zw2024ab");
        Server.post("/v3/users/deleteDataAccount", "{\"userId\":\"u1001\",\"orgCode\":\"H002\"}");
    }

    /** The platform can't be reached once the hospital took the new password: the wait closes under 绑定失败, and 重新绑定 keeps it. */
    @Test
    public void changeHospitalPasswordOffline() {
        bindSecondHospital();
        ModifyHospitalPasswordActivity modify = SignIn.tap(openFromControl("第二中心医院"), R.id.tv_btn_modify_password);
        ((EditText) modify.findViewById(R.id.et_current_hospital_pwd)).setText("Zw2024ab");
        ((EditText) modify.findViewById(R.id.et_new_hospital_password)).setText("Zw2025cd");
        ((EditText) modify.findViewById(R.id.et_repeat_hospital_password)).setText("Zw2025cd");
        ConnectivityManager connectivity = (ConnectivityManager) modify.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Waits.tap(modify.findViewById(R.id.tv_btn_submit));
        assertEquals(modify.getString(R.string.bind_fail), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tittle)).getText().toString());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Waits.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm));
        assertTrue(toastIs(R.string.modify_password_success));
        ShadowToast.reset();
        modifyHospitalPassword("Zw2025cd", "Zw2024ab");
        Server.post("/v3/users/deleteDataAccount", "{\"userId\":\"u1001\",\"orgCode\":\"H002\"}");
    }

    /** The permission request screen takes the hospital picked on the search screen. */
    @Test
    public void applyPermissionPicksHospital() {
        ApplyPermissionActivity apply = SignIn.tap(associate(), R.id.tv_apply_permission);
        Waits.tap(apply.findViewById(R.id.ll_search_hospital));
        pickHospital(apply, "第二中心");
        assertEquals("第二中心医院", ((TextView) apply.findViewById(R.id.et_hospital_name)).getText().toString());
        Waits.tap(apply.findViewById(R.id.tv_btn_associated));
        assertTrue(toastIs(R.string.immediately_apply));
    }

    /** A hospital row of my profile opens the hospital account information. */
    @Test
    public void hospitalAccountInfo() {
        AccountDetailActivity detail = SignIn.mine(R.id.ll_my_info);
        ListView list = detail.findViewById(R.id.lv_account_hospital);
        assertTrue(Waits.until(() -> list.getCount() > 0));
        Clinic.tapRow(list, 0);
        AccountHospitalInfoActivity screen = SignIn.<AccountHospitalInfoActivity>opened().get();
        assertEquals("第一人民医院", ((TextView) screen.findViewById(R.id.tv_account_hospital_name)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_account_hospital_binding)).getText().toString().endsWith("zhangwei"));
        Waits.tap(screen.findViewById(R.id.iv_account_hospital_info_back));
        assertTrue(screen.isFinishing());
    }
}
