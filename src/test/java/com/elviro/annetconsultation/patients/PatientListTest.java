package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The patient list, the patient's base info and the PACS settings and reports. */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /**
     * The Medical tab's patient list, department 心内科 picked, lists that department's in-patients;
     * its view-mode toggle shows the word of the mode a tap switches to.
     */
    @Test
    public void departmentListsItsPatients() {
        Activity list = Clinic.list(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科");
        assertTrue(Clinic.shows(list, "陈秀英"));
        String shown = Clinic.text(list);
        assertTrue(shown, shown.contains("王建国") && shown.contains("12床") && shown.contains("心内科　　2"));
        assertFalse("普外科's patient", shown.contains("刘洋"));
        assertTrue("the view-mode toggle shows its word (卡片)", Waits.carriesAWord((android.widget.ImageView) Waits.onScreen(list.findViewById(R.id.iv_change_patient_view_mode))));
    }

    /**
     * A consultation chat's 更多 → 病历 opens the record picker's patient list; the hospital and 心内科
     * picked there, its rows are a few lines each, both patients' on the screen.
     */
    @Test
    public void recordPickerRowsFitTheScreen() {
        Activity list = Clinic.recordPicker(Clinic.chat(Clinic.main(Clinic.PHONE, "u1001"), true));
        assertTrue("hospitals", Clinic.until(() -> Clinic.showing() && Clinic.find(Clinic.popup(), "第一人民医院") != null));
        Clinic.tap(Clinic.popup(), "第一人民医院");
        Clinic.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue("departments", Clinic.until(() -> Clinic.popup() != null && Clinic.find(Clinic.popup(), "心内科") != null));
        Clinic.tap(Clinic.popup(), "心内科");
        assertTrue(Clinic.shows(list, "陈秀英"));
        android.view.View second = ((android.view.ViewGroup) list.findViewById(R.id.recycler_view)).getChildAt(1);
        assertTrue("second row laid out", second != null && Clinic.find(second, "陈秀英") != null);
        int[] at = new int[2];
        second.getLocationOnScreen(at);
        assertTrue("second row at " + at[1] + ", " + second.getHeight() + " px tall", at[1] + second.getHeight() <= 470);
    }

    /** Tapping a patient makes it the focus patient and keeps it for the orders screens. */
    @Test
    public void selectingPatientKeepsIt() {
        Activity list = Clinic.list(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科");
        assertNull(BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class));
        assertTrue(Clinic.shows(list, "王建国"));
        Clinic.tap(list.getWindow().getDecorView(), "王建国");
        assertTrue(list.isFinishing());
        assertEquals("P0001", BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class).getPatientNo());
        NewHospitalBean hospital = com.elviro.annetconsultation.database.DbManager.getInstance().getFileStore().getHospital();
        assertEquals("ZY2024001", hospital.getFocusPatient().getPatientSno());
    }

    /** A hospital tapped in the list's hospital popup, its switch then cancelled, leaves the list's hospital: the patient picked next is kept with it. */
    @Test
    public void cancelledSwitchKeepsHospital() {
        com.elviro.annetconsultation.account.SignIn.doctor();
        com.elviro.annetconsultation.account.HospitalTest.bindSecondHospital();
        Activity list = Clinic.list(com.elviro.annetconsultation.account.SignIn.main(), "第一人民医院", "心内科");
        Waits.tap(list.findViewById(R.id.iv_more));
        assertTrue("hospitals", Clinic.until(() -> Clinic.showing() && Clinic.find(Clinic.popup(), "第二中心医院") != null));
        Clinic.tap(Clinic.popup(), "第二中心医院");
        Clinic.answer("取消");
        Waits.tap(Clinic.popup().findViewById(R.id.iv_hospital_back));
        Clinic.tap(list.getWindow().getDecorView(), "王建国");
        assertEquals("第一人民医院", com.elviro.annetconsultation.database.DbManager.getInstance().getFileStore().getHospital().getOrgName());
        com.elviro.annetconsultation.account.Server.post("/v3/users/deleteDataAccount", "{\"userId\":\"u1001\",\"orgCode\":\"H002\"}");
    }

    /**
     * The 基本信息 card shows the patient's visit and base info (sex, nation, phone, ID number);
     * then for 陈秀英, who has no lab results, her own, its waiting dialog closed.
     */
    @Test
    public void baseInfoShowsVisit() {
        Activity main = Clinic.pick(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科", "王建国");
        Activity info = Clinic.card(main, "基本信息");
        assertTrue(Clinic.shows(info, "2024-06-01"));
        assertTrue(Clinic.shows(info, "民族：汉族"));
        String shown = Clinic.text(info);
        assertTrue(shown, shown.contains("个人信息") && shown.contains("性别：男") && shown.contains("联系电话：13900000001")
                && shown.contains("身份证号：440100196003020033"));
        Clinic.pick(main, "第一人民医院", "心内科", "陈秀英");
        Activity hers = Clinic.card(main, "基本信息");
        assertTrue(Clinic.shows(hers, "2024-06-03"));
        assertTrue(Clinic.shows(hers, "联系电话：13900000002"));
        shown = Clinic.text(hers);
        assertTrue(shown, shown.contains("性别：女") && shown.contains("身份证号：440100196611200044") && !shown.contains("13900000001"));
        assertTrue("waiting dialog closed", Clinic.until(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
    }

    /** After 王建国's cards, the base info of 刘洋 (普外科), picked next, is headed by his own name. */
    @Test
    public void baseInfoHeadsPatientPicked() {
        Activity main = Clinic.pick(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科", "王建国");
        assertTrue(Clinic.shows(Clinic.card(main, "基本信息"), "姓名：王建国"));
        Waits.requestsDone();
        Clinic.tap(main.findViewById(R.id.tabholomedical_rv_cards), "患者列表");
        Activity list = Clinic.next("PatientListNewActivity");
        assertTrue(Clinic.shows(list, "王建国"));
        Waits.tap(list.findViewById(R.id.tv_select_more_department));
        assertTrue(Clinic.until(() -> Clinic.popup() != null && Clinic.find(Clinic.popup(), "普外科") != null));
        Clinic.tap(Clinic.popup(), "普外科");
        assertTrue(Clinic.shows(list, "刘洋"));
        Clinic.tap(list.findViewById(R.id.vp_patient_list), "刘洋");
        assertTrue(Clinic.shows(main, "刘洋"));
        Waits.requestsDone();
        Activity info = Clinic.card(main, "基本信息");
        assertTrue(Clinic.shows(info, "姓名：刘洋"));
        assertEquals("刘洋", ((android.widget.TextView) info.findViewById(R.id.tv_basehead_patient_name)).getText().toString());
        assertTrue("name and bed apart", info.findViewById(R.id.tv_basehead_patient_bedId).getLeft() > info.findViewById(R.id.tv_basehead_patient_name).getRight());
    }

    /**
     * 张伟 binds zhangw at 第二中心医院 on the bind screen and picks it in the patient list; another phone
     * removes the binding (as DeleteHospitalActivity does: VerifyDataTokenC, then deleteDataAccount). The 科室
     * selector then opens the re-bind prompt for the account: an empty password gives its toast, a wrong one its
     * red tip, zhangw's password binds it again: the prompt closes, the departments come back, the hospital
     * list holds 第二中心医院 once.
     */
    @Test
    public void unboundAccountIsBoundAgain() {
        com.elviro.annetconsultation.account.SignIn.doctor();
        com.elviro.annetconsultation.account.HospitalTest.bindSecondHospital();
        Activity list = Clinic.list(com.elviro.annetconsultation.account.SignIn.main(), "第二中心医院", "呼吸科");
        int[] err = new int[1];
        new com.elviro.annetconsultation.jni.DcmtkJni().VerifyDataTokenC(24567, "cds.hospital-b.example", 9683,
                StringUtils.md5Upper("zhangw;" + StringUtils.md5Upper("Zw2024ab") + ";"), String.valueOf(System.currentTimeMillis()), "u1001", "zhangw", false, err);
        assertEquals(0, err[0]);
        com.elviro.annetconsultation.account.Server.post("/v3/users/deleteDataAccount", "{\"userId\":\"u1001\",\"orgCode\":\"H002\"}");

        Waits.tap(list.findViewById(R.id.tv_select_more_department));
        View prompt = rebindPrompt();
        assertEquals("第二中心医院", ((TextView) prompt.findViewById(R.id.tv_hospital_name)).getText().toString());
        assertEquals("账号：zhangw", ((TextView) prompt.findViewById(R.id.tv_account)).getText().toString());
        // the prompt has a ground (its root's or its window's): nothing of the list shows through its words
        android.widget.PopupWindow window = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the prompt has an opaque ground", opaque(prompt.getBackground()) || opaque(window.getBackground()));
        // the password field says what it asks, shows dots, and 确定 comes after it
        EditText password = prompt.findViewById(R.id.et_hospital_password);
        assertEquals(list.getString(R.string.hospital_password_hint), String.valueOf(password.getHint()));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue("确定 below the password", prompt.findViewById(R.id.tv_config).getTop() >= password.getBottom());
        Waits.tap(prompt.findViewById(R.id.tv_config));
        assertTrue(com.elviro.annetconsultation.account.SignIn.toastIs(R.string.password_not_empty));
        password.setText("Zw2024xx");
        Waits.tap(prompt.findViewById(R.id.tv_config));
        TextView tip = prompt.findViewById(R.id.tv_title_tip);
        assertTrue(Clinic.until(() -> "请输入正确密码".equals(tip.getText().toString())));
        assertEquals(list.getResources().getColor(R.color.common_bg_red), tip.getCurrentTextColor());
        password.setText("Zw2024ab");
        Waits.tap(prompt.findViewById(R.id.tv_config));
        assertTrue("prompt closed", Clinic.until(() -> !prompt.isShown()));
        assertTrue("departments", Clinic.until(() -> Clinic.showing() && Clinic.find(Clinic.popup(), "呼吸科") != null));
        Waits.tap(Clinic.popup().findViewById(R.id.iv_department_back));
        Waits.tap(list.findViewById(R.id.iv_more));
        assertTrue("hospitals", Clinic.until(() -> Clinic.showing() && Clinic.find(Clinic.popup(), "第二中心医院") != null));
        assertEquals(1, Clinic.text(Clinic.popup()).split("第二中心医院", -1).length - 1);
        com.elviro.annetconsultation.account.Server.post("/v3/users/deleteDataAccount", "{\"userId\":\"u1001\",\"orgCode\":\"H002\"}");
    }

    /** A ground nothing behind shows through (an opaque colour, for one). */
    private static boolean opaque(android.graphics.drawable.Drawable ground) {
        return ground != null && ground.getOpacity() == android.graphics.PixelFormat.OPAQUE;
    }

    /** The re-bind prompt the patient list shows for an account no longer bound. */
    private static View rebindPrompt() {
        assertTrue("re-bind prompt", Clinic.until(() -> Clinic.showing() && Clinic.popup().findViewById(R.id.tv_config) != null));
        return Clinic.popup();
    }

    /** The list's 门诊 tab lists the outpatients of the physician the list asks for. */
    @Test
    public void outpatientTabListsPatients() {
        Activity main = Clinic.pick(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科", "王建国");
        Clinic.tap(main.findViewById(R.id.tabholomedical_rv_cards), "患者列表");
        Activity list = Clinic.next("PatientListNewActivity");
        Waits.tapTab(list.findViewById(R.id.tl_search_tab), 1);
        assertTrue(Clinic.shows(list, "林晓"));
        assertFalse(Clinic.text(list).contains("周杰"));
    }

    /** The filter popup's nursing level narrows the department's list; reset and OK bring it back. */
    @Test
    public void filterByNursingLevel() {
        Activity list = Clinic.list(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科");
        assertTrue(Clinic.shows(list, "陈秀英"));
        Waits.tap(list.findViewById(R.id.iv_filter_patient));
        android.view.View filter = Clinic.popup();
        Waits.tap(filter.findViewById(R.id.tv_filter_patient_level_1));
        Waits.tap(filter.findViewById(R.id.tv_filter_patient_ok));
        Clinic.settle(0.5);
        String shown = Clinic.text(list);
        assertTrue(shown, shown.contains("王建国") && !shown.contains("陈秀英"));
        Waits.tap(list.findViewById(R.id.iv_filter_patient));
        Waits.tap(filter.findViewById(R.id.tv_filter_patient_reset));
        Waits.tap(filter.findViewById(R.id.tv_filter_patient_ok));
        assertTrue(Clinic.shows(list, "陈秀英"));
    }

    /** The PACS series order lists the modalities in their order. */
    @Test
    public void pacsOrderListsModalities() {
        com.elviro.annetconsultation.account.SignIn.doctor();
        Activity order = com.elviro.annetconsultation.account.SignIn.tap(com.elviro.annetconsultation.account.SignIn.settings(R.id.rl_setting_system),
                R.id.ll_system_setting_image_sequence);
        assertTrue(Clinic.shows(order, "PETCT"));
        String shown = Clinic.text(order);
        assertTrue(shown, shown.indexOf("CT") < shown.indexOf("MR") && shown.contains("ECG"));
    }

    /**
     * The PACS report screen (the opinion writer's 影像报告模式) offers the modalities; picking one opens its
     * report list; DR, 普外科 lists its report (the department's name sent as a phone sends it), whose pick fills the opinion.
     */
    @Test
    public void pacsReportByModality() {
        Activity chat = Clinic.chat(Clinic.main("13800000002", "u1002"), false);
        Activity write = PacsReportWriteTest.write(chat);
        Waits.tap(write.findViewById(R.id.tv_pacs_report_mode));
        Activity report = Clinic.next("PacsReportActivity");
        assertTrue(Clinic.shows(report, "影像报告"));
        Clinic.tap(report.getWindow().getDecorView(), "CT");
        assertTrue(Clinic.shows(report, "心内科"));
        Clinic.tap(report.getWindow().getDecorView(), "心内科");
        Intent next = org.robolectric.Shadows.shadowOf(report).getNextStartedActivity();
        assertEquals(com.elviro.annetconsultation.activity.PacsModeList.class.getName(), next.getComponent().getClassName());
        assertEquals("CT", next.getStringExtra("pacsType"));
        assertEquals("心内科", next.getStringExtra("pacsKindType"));
        Clinic.tap(report.getWindow().getDecorView(), "DR");
        assertTrue(Clinic.shows(report, "普外科"));
        Clinic.tap(report.getWindow().getDecorView(), "普外科");
        Activity reports = Clinic.next("PacsModeList");
        assertTrue(Clinic.shows(reports, "刘洋 腹部立位平片"));
        Clinic.tap(reports.findViewById(R.id.lv_pacs_mode_list), "刘洋 腹部立位平片");
        assertTrue(Clinic.until(reports::isFinishing));
        org.robolectric.Shadows.shadowOf(report).receiveResult(reports.getIntent(), org.robolectric.Shadows.shadowOf(reports).getResultCode(), org.robolectric.Shadows.shadowOf(reports).getResultIntent());
        org.robolectric.Shadows.shadowOf(write).receiveResult(report.getIntent(), org.robolectric.Shadows.shadowOf(report).getResultCode(), org.robolectric.Shadows.shadowOf(report).getResultIntent());
        Waits.tap(write.findViewById(R.id.btn_commit));
        org.robolectric.Shadows.shadowOf(chat).receiveResult(write.getIntent(), org.robolectric.Shadows.shadowOf(write).getResultCode(), org.robolectric.Shadows.shadowOf(write).getResultIntent());
        String opinion = ((android.widget.TextView) chat.findViewById(R.id.et_consultation_opinion)).getText().toString();
        assertTrue(opinion, opinion.contains("未见肠梗阻征象") && opinion.contains("膈下未见游离气体"));
    }
}
