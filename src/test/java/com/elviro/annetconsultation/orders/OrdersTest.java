package com.elviro.annetconsultation.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.EditText;
import android.widget.ImageView;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity;
import com.elviro.annetconsultation.activity.addprescriptionlist.AddPrescriptionListActivity;
import com.elviro.annetconsultation.activity.confirmprescription.ConfirmPrescriptionActivity;
import com.elviro.annetconsultation.activity.drugdetail.DrugDetailActivity;
import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.activity.applycheck.ApplyCheckActivity;
import com.elviro.annetconsultation.activity.applysurgery.ApplySurgeryActivity;
import com.elviro.annetconsultation.media.Media;
import com.elviro.annetconsultation.activity.advice.AdviceActivity;
import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.activity.createadvice.CreateAdviceActivity;
import com.elviro.annetconsultation.activity.prescription.PrescriptionActivity;
import com.elviro.annetconsultation.activity.searchadvice.SearchAdviceActivity;
import com.elviro.annetconsultation.activity.searchicd10.SearchICD10Activity;
import com.elviro.annetconsultation.activity.searchprescriptiontype.SearchPrescriptionTypeActivity;
import com.elviro.annetconsultation.activity.selectadvicetype.SelectAdviceTypeActivity;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders for the patient selected on the patient list. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /**
     * The 医嘱 record's add opens the orders screen; a drug searched there for an order, its order
     * form opens for the one tapped and adds it; the search's and then the orders screen's floating
     * button carry the order to the confirm screen. A long order (阿托伐他汀钙片) written beside it and
     * saved there shows in his 医嘱 record, loaded again, under 全部长期 as 已执行. The order list's 长嘱
     * 阿司匹林, swiped and stopped, is gone from it opened again; the written order, swiped and stopped
     * too, and 阿司匹林 show 已停止 with their end in his record, loaded again.
     */
    @Test
    public void searchDrugAndCreateAdvice() {
        Activity main = Clinic.medicalTab("第一人民医院", "心内科", "王建国");
        AdviceActivity advice = advice(main);
        assertFalse(advice.findViewById(R.id.tv_add_advice_num).isShown());
        Waits.tap(advice.findViewById(R.id.tv_search_advice));
        Intent searchIntent = shadowOf(advice).peekNextStartedActivityForResult().intent;
        SearchAdviceActivity search = open(SearchAdviceActivity.class, "SearchAdviceActivity");
        ((EditText) search.findViewById(R.id.et_search_advice)).setText("阿司");
        assertTrue(Clinic.shows(search, "阿司匹林肠溶片 100mg"));
        assertTrue(Clinic.text(search).contains("100mg*30片"));
        Clinic.tap(search.getWindow().getDecorView(), "阿司匹林肠溶片 100mg");
        Intent create = shadowOf(search).peekNextStartedActivityForResult().intent;
        assertEquals(CreateAdviceActivity.class.getName(), create.getComponent().getClassName());
        assertNotNull(create.getSerializableExtra("adviceDrugBean"));
        Activity form = open(CreateAdviceActivity.class, "CreateAdviceActivity");
        assertTrue(Clinic.shows(form, "阿司匹林肠溶片 100mg"));
        Waits.tap(form.findViewById(R.id.ll_advice_frequency));
        assertNotNull(shadowOf(form).getNextStartedActivity());
        Waits.tap(form.findViewById(R.id.tv_add_advice));
        shadowOf(search).receiveResult(create, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("1", ((android.widget.TextView) search.findViewById(R.id.tv_add_advice_num)).getText().toString());
        // a long order too: the search's 临 switched to 长, 阿托伐他汀钙片 searched and added from its form
        Waits.tap(search.findViewById(R.id.ll_change_advice_type));
        ((EditText) search.findViewById(R.id.et_search_advice)).setText("阿托伐");
        Clinic.tap(search.getWindow().getDecorView(), "阿托伐他汀钙片 20mg");
        Intent createLong = shadowOf(search).peekNextStartedActivityForResult().intent;
        Activity longForm = open(CreateAdviceActivity.class, "CreateAdviceActivity");
        Waits.tap(longForm.findViewById(R.id.tv_add_advice));
        shadowOf(search).receiveResult(createLong, shadowOf(longForm).getResultCode(), shadowOf(longForm).getResultIntent());
        assertEquals("2", ((android.widget.TextView) search.findViewById(R.id.tv_add_advice_num)).getText().toString());
        Waits.tap(search.findViewById(R.id.float_add_advice));
        ConfirmAdviceActivity confirm = open(ConfirmAdviceActivity.class, "ConfirmAdviceActivity");
        assertTrue(Clinic.shows(confirm, "阿司匹林肠溶片 100mg"));
        // The selected tab's marker shows under it, the other's is gone
        assertTrue(confirm.findViewById(R.id.v_temp_index).getHeight() > 0 && !confirm.findViewById(R.id.v_long_index).isShown());
        Waits.tap(confirm.findViewById(R.id.rl_select_long_advice));
        assertTrue(Clinic.until(() -> confirm.findViewById(R.id.v_long_index).getHeight() > 0 && !confirm.findViewById(R.id.v_temp_index).isShown()));
        Waits.tap(search.findViewById(R.id.tv_search_advice_cancel));
        shadowOf(advice).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Waits.tap(advice.findViewById(R.id.float_add_advice));
        ConfirmAdviceActivity written = open(ConfirmAdviceActivity.class, "ConfirmAdviceActivity");
        assertTrue(Clinic.shows(written, "阿司匹林肠溶片 100mg"));
        // saved, the written long order is in his 医嘱 record, loaded again, in force
        Waits.tap(written.findViewById(R.id.tv_confirm_save_advice));
        assertTrue(Clinic.until(() -> ShadowToast.showedToast("保存成功，请勿反复提交")));
        Clinic.pick(main, "第一人民医院", "心内科", "王建国");
        Activity saved = orders(main);
        Waits.tap(saved.findViewById(R.id.tv_all_long_advice_tab));
        String inForce = shownRow(saved, "阿托伐他汀钙片 20mg");
        assertTrue(inForce, inForce.contains("已执行") && !inForce.contains("已停止"));
        // the order list opened again lists each order once, as does his record; saved once more with
        // nothing added, both still do
        ViewGroup listed = once(main, saved);
        int saves = ShadowToast.shownToastCount();
        Waits.tap(listed.getRootView().findViewById(R.id.tv_confirm_save_advice));
        assertTrue(Clinic.until(() -> ShadowToast.shownToastCount() > saves && "保存成功，请勿反复提交".equals(ShadowToast.getTextOfLatestToast())));
        Clinic.pick(main, "第一人民医院", "心内科", "王建国");
        Activity resaved = orders(main);
        Waits.tap(resaved.findViewById(R.id.tv_all_long_advice_tab));
        ViewGroup longOrders = once(main, resaved);
        assertTrue(Clinic.until(() -> Clinic.text(longOrders).contains("阿司匹林肠溶片")));
        Waits.tap(swiped(longOrders, (ViewGroup) longOrders.getChildAt(0)));
        assertTrue(Clinic.until(() -> ShadowToast.showedToast("停止医嘱成功！！！")));
        // on the same list, 临嘱 and back to 长嘱: the stopped order stays gone and 长嘱 counts one
        Waits.tap(longOrders.getRootView().findViewById(R.id.rl_select_temp_advice));
        Waits.tap(longOrders.getRootView().findViewById(R.id.rl_select_long_advice));
        Clinic.settle(0.5);
        assertTrue(Clinic.text(longOrders.getRootView()), Clinic.text(longOrders.getRootView()).contains("长嘱：1") && !Clinic.text(longOrders).contains("阿司匹林"));
        ViewGroup again = longOrders(main);
        Clinic.settle(1);
        assertFalse(Clinic.text(again).contains("阿司匹林"));
        // the written order, now the list's first, swiped and stopped too
        assertTrue(Clinic.text(again.getChildAt(0)).contains("阿托伐他汀钙片"));
        int toasts = ShadowToast.shownToastCount();
        Waits.tap(swiped(again, (ViewGroup) again.getChildAt(0)));
        assertTrue(Clinic.until(() -> ShadowToast.shownToastCount() > toasts && "停止医嘱成功！！！".equals(ShadowToast.getTextOfLatestToast())));
        Clinic.pick(main, "第一人民医院", "心内科", "王建国");
        Activity record = orders(main);
        Waits.tap(record.findViewById(R.id.tv_all_long_advice_tab));
        assertTrue(Clinic.shows(record, "已停止"));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        for (String drug : new String[]{"阿司匹林肠溶片", "阿托伐他汀钙片"}) {
            String stopped = shownRow(record, drug);
            assertTrue(stopped, stopped.contains("已停止") && stopped.contains("至") && stopped.contains(today));
        }
    }

    /** The text of the order's row on the 医嘱 record's page on the screen (the pager's page at its scroll), once it shows there. */
    private static String shownRow(Activity record, String order) {
        ViewGroup pager = record.findViewById(R.id.doctor_advice_viewpager);
        View[] row = new View[1];
        assertTrue(order, Clinic.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) row[0] = Clinic.find(pager.getChildAt(i), order);
            }
            return row[0] != null;
        }));
        return Clinic.text((View) row[0].getParent().getParent());
    }

    /** The 医嘱 record's page on the screen, then the order list's 长嘱 count and rows: 阿司匹林 and 阿托伐他汀 once each; the rows. */
    private static ViewGroup once(Activity main, Activity record) {
        ViewGroup pager = record.findViewById(R.id.doctor_advice_viewpager);
        for (String drug : new String[]{"阿司匹林肠溶片", "阿托伐他汀钙片"}) {
            shownRow(record, drug);
            String page = "";
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = Clinic.text(pager.getChildAt(i));
            }
            assertEquals(page, 1, page.split(drug, -1).length - 1);
        }
        ViewGroup orders = longOrders(main);
        assertTrue(Clinic.until(() -> Clinic.text(orders.getRootView()).contains("长嘱：2")));
        for (String drug : new String[]{"阿司匹林肠溶片", "阿托伐他汀钙片"}) assertEquals(Clinic.text(orders), 1, Clinic.text(orders).split(drug, -1).length - 1);
        return orders;
    }

    /** The 医嘱 record's order list (its add), on its 长嘱 tab: the rows. */
    private static ViewGroup longOrders(Activity main) {
        Waits.tap(record(main).findViewById(R.id.iv_basehead_right));
        ConfirmAdviceActivity orders = open(ConfirmAdviceActivity.class, "ConfirmAdviceActivity");
        Waits.tap(orders.findViewById(R.id.rl_select_long_advice));
        return orders.findViewById(R.id.recycler_view);
    }

    /** The row of the swipe list dragged from its right edge to the left: its menu's first item, shown. */
    private static View swiped(ViewGroup rows, ViewGroup row) {
        long t = SystemClock.uptimeMillis();
        int y = row.getTop() + row.getHeight() / 2;
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 310, y, 0));
        for (int x = 280; x >= 10; x -= 30) rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 310 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, 10, y, 0));
        return ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0);
    }

    /** The Medical tab's 医嘱 card: the patient's orders record. */
    private static Activity record(Activity main) {
        Clinic.tap(main.findViewById(R.id.medicalhistory_rv_cards), "医嘱");
        return open(com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity.class, "ConsultationMedicalMainActivity");
    }

    /** The orders record's add, the confirm screen's add: the orders screen. */
    private static AdviceActivity advice(Activity main) {
        Activity record = record(main);
        assertDarkGray(record.findViewById(R.id.iv_basehead_right));
        Waits.tap(record.findViewById(R.id.iv_basehead_right));
        Waits.tap(open(ConfirmAdviceActivity.class, "ConfirmAdviceActivity").findViewById(R.id.iv_advice_add));
        return open(AdviceActivity.class, "AdviceActivity");
    }

    /** The orders screen's 其他医嘱: the other-order form. */
    private static Activity others(Activity main) {
        Waits.tap(advice(main).findViewById(R.id.ll_other_advice));
        return open(com.elviro.annetconsultation.activity.othersadvice.OthersAdviceActivity.class, "OthersAdviceActivity");
    }

    /** The other-order form, switched to 长, picks its type: the picker lists the types and hands the picked one back. */
    @Test
    public void pickAdviceType() {
        Activity others = others(Clinic.medicalTab("第一人民医院", "心内科", "王建国"));
        Waits.tap(others.findViewById(R.id.ll_other_advice_change_type));
        Waits.tap(others.findViewById(R.id.ll_select_other_advice_type));
        Activity types = open(SelectAdviceTypeActivity.class, "SelectAdviceTypeActivity");
        assertFalse(types.getIntent().getBooleanExtra("isTempAdvice", true));
        assertTrue(Clinic.shows(types, "检验"));
        Clinic.tap(types.getWindow().getDecorView(), "检查");
        assertEquals(800, shadowOf(types).getResultCode());
        assertNotNull(shadowOf(types).getResultIntent().getSerializableExtra("adviceTypeBean"));
        assertTrue(types.isFinishing());
        shadowOf(others).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("检查", ((android.widget.TextView) others.findViewById(R.id.tv_advice_type_name)).getText().toString());
    }

    /** The patient's prescription list, as the Medical tab's 处方 card opens it once the patient is picked. */
    private static PrescriptionActivity prescriptions(Activity main) {
        Clinic.tap(main.findViewById(R.id.tabholomedical_rv_cards), "处方");
        return open(PrescriptionActivity.class, "PrescriptionActivity");
    }

    /** The prescribing page the list's + opens (the doctor has the authority), its diagnosis state loaded. */
    private static ConfirmPrescriptionActivity prescribing(PrescriptionActivity list) {
        Waits.tap(list.findViewById(R.id.iv_more));
        ConfirmPrescriptionActivity confirm = open(ConfirmPrescriptionActivity.class, "ConfirmPrescriptionActivity");
        Clinic.settle(1);
        return confirm;
    }

    /**
     * The title bar's add is tinted the dark grey its screen asks for, and its word is cut out of its opaque
     * shape, so the tint (which paints every opaque pixel) leaves the letters showing.
     */
    private static void assertDarkGray(View add) {
        int darkGray = add.getResources().getColor(R.color.common_font_dark_gray);
        assertEquals("add tinted dark grey", new PorterDuffColorFilter(darkGray, PorterDuff.Mode.SRC_ATOP), ((ImageView) add).getColorFilter());
        android.graphics.drawable.Drawable shown = ((ImageView) add).getDrawable().getCurrent();
        assertTrue("the add's art is a picture", shown instanceof android.graphics.drawable.BitmapDrawable);
        android.graphics.Bitmap art = ((android.graphics.drawable.BitmapDrawable) shown).getBitmap();
        int opaque = 0, clear = 0;
        for (int x = art.getWidth() / 4; x < art.getWidth() * 3 / 4; x++) {
            for (int y = art.getHeight() / 4; y < art.getHeight() * 3 / 4; y++) {
                int alpha = android.graphics.Color.alpha(art.getPixel(x, y));
                if (alpha == 255) opaque++;
                if (alpha == 0) clear++;
            }
        }
        assertTrue("the title bar's add shows its word through its tint", opaque > 0 && clear > 0);
    }

    /** The screen the app started last of that class, set up. */
    private static <T extends Activity> T open(Class<T> screen, String name) {
        Intent[] next = new Intent[1];
        assertTrue(name, Clinic.until(() -> (next[0] = Clinic.started(name)) != null));
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /**
     * 陈秀英 has no diagnosis, so 其他处方 asks for one; 开诊断 adds a main diagnosis found by its
     * name (肺炎) and confirms it, and the prescribing page opens; opened again, the hospital counts it,
     * and her exam application shows it as her diagnosis.
     */
    @Test
    public void diagnosisAddedOpensPrescribing() {
        PrescriptionActivity list = prescriptions(Clinic.medicalTab("第一人民医院", "心内科", "陈秀英"));
        assertDarkGray(list.findViewById(R.id.iv_more));
        // the headers show her bed, 15
        assertEquals("15", ((android.widget.TextView) list.findViewById(R.id.tv_bed)).getText().toString());
        ConfirmPrescriptionActivity confirm = prescribing(list);
        assertEquals("15", ((android.widget.TextView) confirm.findViewById(R.id.tv_bed)).getText().toString());
        Waits.tap(confirm.findViewById(R.id.ll_other_prescription));
        assertTrue(Clinic.until(() -> ShadowToast.showedToast("请先开诊断")));
        Waits.tap(confirm.findViewById(R.id.ll_add_diagnosis));
        Intent addIntent = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        AddDiagnosisListActivity add = open(AddDiagnosisListActivity.class, "AddDiagnosisListActivity");
        assertEquals("15", ((android.widget.TextView) add.findViewById(R.id.tv_bed)).getText().toString());
        Clinic.settle(1);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Waits.tap(form.findViewById(R.id.ll_diagnostic_category));
        Clinic.answer("主要诊断");
        Waits.tap(form.findViewById(R.id.ll_diagnostic_code));
        Intent searchIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        SimpleSearchActivity search = open(SimpleSearchActivity.class, "SimpleSearchActivity");
        ((EditText) search.findViewById(R.id.et_search)).setText("肺炎");
        assertTrue(Clinic.until(() -> Clinic.text(search.findViewById(R.id.rv_search)).contains("肺炎")));
        Clinic.tap(search.findViewById(R.id.rv_search), "肺炎");
        shadowOf(add).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Waits.tap(form.findViewById(R.id.ll_diagnostic_level));
        Clinic.answer("主要诊断");
        assertTrue(Clinic.text(form).contains("J18.9"));
        Waits.tap(form.findViewById(R.id.tv_add));
        assertTrue(Clinic.shows(add, "主诊"));
        Waits.tap(add.findViewById(R.id.tv_confirm));
        Clinic.answer("退出");
        assertTrue(Clinic.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交数据成功"));
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_cancel).isShown());
        shadowOf(confirm).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Waits.tap(confirm.findViewById(R.id.ll_other_prescription));
        assertNotNull(Clinic.started("AddPrescriptionListActivity"));
        Waits.tap(prescribing(list).findViewById(R.id.ll_other_prescription));
        AddPrescriptionListActivity other = open(AddPrescriptionListActivity.class, "AddPrescriptionListActivity");
        assertEquals("15", ((android.widget.TextView) other.findViewById(R.id.tv_bed)).getText().toString());
        Waits.tap(other.findViewById(R.id.iv_menu_add));
        Clinic.tap(Clinic.popup(), "检查申请");
        ApplyCheckActivity exam = open(ApplyCheckActivity.class, "ApplyCheckActivity");
        assertTrue("her exam form shows the diagnosis added", Clinic.shows(exam, "肺炎"));
        assertEquals("15", ((android.widget.TextView) exam.findViewById(R.id.tv_bed)).getText().toString());
    }

    /** The Medical tab's 医嘱 card: the patient's orders record, on its first tab (the temporary orders). */
    private static Activity orders(Activity main) {
        Activity record = record(main);
        assertTrue(Clinic.until(() -> record.findViewById(R.id.tv_all_temp_advice_tab) != null
                && record.findViewById(R.id.tv_all_temp_advice_tab).hasOnClickListeners()));
        Waits.tap(record.findViewById(R.id.tv_all_temp_advice_tab));
        return record;
    }

    /**
     * For 王建国 (diagnosed) 其他处方 opens the form; a drug searched shows its stock, is
     * filled in and submitted; his record loaded again, the prescription list shows it beside the
     * earlier one. His 医嘱 record, which reads the same answer, still lists his orders after 处方.
     */
    @Test
    public void prescriptionWrittenAndListed() {
        Activity main = Clinic.medicalTab("第一人民医院", "心内科", "王建国");
        PrescriptionActivity list = prescriptions(main);
        assertTrue(Clinic.shows(list, "2024-06-01"));
        assertTrue(Clinic.shows(list, "阿司匹林肠溶片"));
        // a prescription's row opens its details, the rows scrolling under the header to the last
        android.widget.ExpandableListView rows = list.findViewById(R.id.elv_prescription_list);
        // no list arrow drawn over the group dates: each group row has its own expand image
        assertNull(org.robolectric.util.ReflectionHelpers.getField(rows, "mGroupIndicator"));
        // the open group's image is the open one, which looks unlike the closed one
        android.widget.ImageView open = rows.getChildAt(0).findViewById(R.id.iv_title_img);
        assertEquals(R.drawable.annet_nav_up_grey_small, shadowOf(open.getDrawable()).getCreatedFromResId());
        assertFalse(java.util.Arrays.equals(picture(list, R.drawable.annet_nav_up_grey_small), picture(list, R.drawable.annet_nav_down_grey_small)));
        assertTrue("the open group's arrow shows its word (收起)", Waits.carriesAWord(open));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Clinic.text(rows.getChildAt(i)).contains("阿司匹林肠溶片")) Clinic.tapItem(rows, rows.getChildAt(i));
        }
        Activity details = open(com.elviro.annetconsultation.activity.prescriptiondetails.PrescriptionDetailsActivity.class, "PrescriptionDetailsActivity");
        assertTrue(Clinic.shows(details, "阿司匹林肠溶片"));
        Waits.onScreen(details.findViewById(R.id.sv_root));
        Waits.onScreen(details.findViewById(R.id.tv_fexec_dept));
        Activity advice = orders(main);
        assertTrue(Clinic.shows(advice, "0.9%氯化钠注射液 250ml"));
        assertNull(org.robolectric.util.ReflectionHelpers.getField(advice.findViewById(R.id.elv_advice_all_long), "mGroupIndicator"));
        Waits.tap(prescribing(list).findViewById(R.id.ll_other_prescription));
        AddPrescriptionListActivity add = open(AddPrescriptionListActivity.class, "AddPrescriptionListActivity");
        Intent searchIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        SearchPrescriptionTypeActivity search = open(SearchPrescriptionTypeActivity.class, "SearchPrescriptionTypeActivity");
        Clinic.answer("西药");
        ((EditText) search.findViewById(R.id.et_search_input)).setText("阿司");
        assertTrue(Clinic.shows(search, "30盒"));
        // 检查 picked, an exam's row holds none of the drug's pack and specs; 西药 again, the drug's come back
        Waits.tap(search.findViewById(R.id.tv_prescription_type));
        Clinic.answer("检查");
        ((EditText) search.findViewById(R.id.et_search_input)).setText("胸部");
        assertTrue(Clinic.shows(search, "胸部CT平扫"));
        String exams = Clinic.text(search.findViewById(R.id.rv_prescription_type));
        assertTrue(exams, exams.contains("280.00") && !exams.contains("30盒") && !exams.contains("100mg*30片"));
        Waits.tap(search.findViewById(R.id.tv_prescription_type));
        Clinic.answer("西药");
        ((EditText) search.findViewById(R.id.et_search_input)).setText("阿司");
        assertTrue(Clinic.shows(search, "100mg*30片"));
        Clinic.tap(search.findViewById(R.id.rv_prescription_type), "阿司匹林");
        DrugDetailActivity detail = open(DrugDetailActivity.class, "DrugDetailActivity");
        assertTrue(Clinic.shows(detail, "每日一次"));
        ((EditText) detail.findViewById(R.id.ev_each_amount)).setText("1");
        ((EditText) detail.findViewById(R.id.ev_frequency_code_unit)).setText("7");
        // a total typed above the stock (200) is refused, not sent
        ((EditText) detail.findViewById(R.id.ev_quantity)).setText("300");
        Waits.tap(detail.findViewById(R.id.tv_add));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("总量不能大于可用量:200.0", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        ((EditText) detail.findViewById(R.id.ev_quantity)).setText("7");
        Waits.tap(detail.findViewById(R.id.tv_add));
        assertTrue(Clinic.until(detail::isFinishing));
        shadowOf(search).receiveResult(shadowOf(search).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(add).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(Clinic.shows(add, "数量 7.0片"));
        Waits.tap(add.findViewById(R.id.tv_confirm));
        Clinic.answer("退出");
        assertTrue(Clinic.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("保存成功"));
        Clinic.pick(main, "第一人民医院", "心内科", "王建国");
        PrescriptionActivity again = prescriptions(main);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        assertTrue(Clinic.shows(again, today));
        String shown = Clinic.text(again);
        assertTrue(shown, shown.contains("1.0片") && shown.contains("2024-06-01"));
        Activity record = orders(main);
        assertTrue(Clinic.shows(record, "0.9%氯化钠注射液 250ml"));
    }

    /** The bytes of a drawable's picture. */
    private static byte[] picture(Activity screen, int drawable) {
        try (java.io.InputStream in = screen.getResources().openRawResource(drawable)) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 刘洋, who has no orders or prescriptions, picked after 王建国: his 处方 and 医嘱 show
     * none of 王建国's.
     */
    @Test
    public void otherPatientShowsNoneOfTheLast() {
        Activity main = Clinic.medicalTab("第一人民医院", "心内科", "王建国");
        assertTrue(Clinic.shows(prescriptions(main), "阿司匹林肠溶片"));
        assertTrue(Clinic.shows(orders(main), "0.9%氯化钠注射液 250ml"));
        Clinic.pick(main, "第一人民医院", "普外科", "刘洋");
        PrescriptionActivity list = prescriptions(main);
        Activity record = orders(main);
        Clinic.settle(1);
        String shown = Clinic.text(list) + Clinic.text(record);
        assertFalse(shown, shown.contains("阿司匹林") || shown.contains("氯化钠") || shown.contains("2024-06-01"));
        assertTrue(shown, Clinic.text(record).contains("刘洋"));
    }

    /** 组套 opens the department's group sets; its folder opens under its name; the group picked, its drug is added to the prescription form with its usage and price. */
    @Test
    public void groupSetUsed() {
        ConfirmPrescriptionActivity confirm = prescribing(prescriptions(Clinic.medicalTab("第一人民医院", "心内科", "王建国")));
        Waits.tap(confirm.findViewById(R.id.ll_select_group_prescription));
        AddPrescriptionListActivity add = open(AddPrescriptionListActivity.class, "AddPrescriptionListActivity");
        Intent groupsIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        Activity groups = open(com.elviro.annetconsultation.activity.prescriptiongroup.PrescriptionGroupActivity.class, "PrescriptionGroupActivity");
        Clinic.settle(1);
        Waits.tap(groups.findViewById(R.id.tab_dep));
        Clinic.tap(groups.findViewById(R.id.rv_prescription_group), "心内科组套");
        Intent folderIntent = shadowOf(groups).peekNextStartedActivityForResult().intent;
        Activity folder = open(com.elviro.annetconsultation.activity.prescriptiongroupfolder.PrescriptionGroupFolderActivity.class, "PrescriptionGroupFolderActivity");
        assertEquals("the folder's title", "心内科组套", ((android.widget.TextView) folder.findViewById(R.id.tv_title)).getText().toString());
        Clinic.tap(folder.findViewById(R.id.rv_prescription_group), "冠心病二级预防");
        Intent fileIntent = shadowOf(folder).peekNextStartedActivityForResult().intent;
        Activity file = open(com.elviro.annetconsultation.activity.prescriptiongroupfile.PrescriptionGroupFileActivity.class, "PrescriptionGroupFileActivity");
        assertTrue(Clinic.shows(file, "阿司匹林肠溶片"));
        Clinic.settle(1);
        Waits.tap(file.findViewById(R.id.tv_add));
        assertTrue(Clinic.until(file::isFinishing));
        shadowOf(folder).receiveResult(fileIntent, Activity.RESULT_OK, shadowOf(file).getResultIntent());
        shadowOf(groups).receiveResult(folderIntent, Activity.RESULT_OK, shadowOf(folder).getResultIntent());
        shadowOf(add).receiveResult(groupsIntent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        assertTrue(Clinic.shows(add, "阿司匹林肠溶片"));
        // taken by mouth, 30 tablets priced as 30 of the box of 30 at ¥15.00
        String item = Clinic.text(add);
        assertTrue(item, item.contains("口服") && item.contains("¥15.00"));
    }

    /**
     * An order's frequency, as the 医嘱 card's add leads to it (other orders): the day, week and
     * other tabs list their own frequencies, and the search lists those whose code or name holds the text.
     */
    @Test
    public void frequencyTabsAndSearch() {
        Activity others = others(Clinic.medicalTab("第一人民医院", "心内科", "王建国"));
        Waits.tap(others.findViewById(R.id.ll_advice_frequency));
        Activity frequency = open(com.elviro.annetconsultation.activity.selectadvicefrequency.SelectAdviceFrequencyActivity.class, "SelectAdviceFrequencyActivity");
        View grid = frequency.findViewById(R.id.gv_search_result);
        assertTrue(Clinic.until(() -> Clinic.text(grid).contains("每日两次")));
        assertFalse(Clinic.text(grid).contains("每周"));
        Waits.tap(frequency.findViewById(R.id.rl_advice_frequency_week));
        assertTrue(Clinic.until(() -> Clinic.text(grid).contains("每周一次") && !Clinic.text(grid).contains("每日")));
        Waits.tap(frequency.findViewById(R.id.rl_advice_frequency_other));
        assertTrue(Clinic.until(() -> Clinic.text(grid).contains("必要时") && !Clinic.text(grid).contains("每周")));
        Waits.tap(frequency.findViewById(R.id.ll_search_advice_frequency));
        Activity search = open(com.elviro.annetconsultation.activity.searchadvicefrequency.SearchAdviceFrequencyActivity.class, "SearchAdviceFrequencyActivity");
        ((EditText) search.findViewById(R.id.et_search_advice_frequency)).setText("两次");
        View results = search.findViewById(R.id.lv_search_result);
        assertTrue(Clinic.until(() -> Clinic.text(results).contains("每周两次") && Clinic.text(results).contains("每日两次")));
        assertFalse(Clinic.text(results).contains("一次"));
    }

    /** 张伟's applied consultation, swiped left in the Messages tab's 会诊 list, its 转诊: the referral form. */
    private static Activity referral() {
        Activity main = Clinic.main(Clinic.PHONE, "u1001");
        Waits.tapTab(main.findViewById(R.id.main_tablayout), 1);
        Waits.tap(main.findViewById(R.id.messages_ll_consultation));
        Activity list = open(com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity.class, "ConsultationListActivity");
        Waits.requestsDone();
        Waits.tap(list.findViewById(R.id.tv_right_tittle));
        ViewGroup rows = list.findViewById(R.id.swipe_target);
        assertTrue(Waits.until(() -> rows.getChildCount() > 0));
        Waits.tap(swiped(rows, (ViewGroup) rows.getChildAt(0)));
        return open(com.elviro.annetconsultation.activity.ApplyReferralActivity.class, "ApplyReferralActivity");
    }

    /** The referral form's ICD-10 row: the search offers the hot words, and searches by a name of two characters or more. */
    @Test
    public void searchIcd10() {
        Waits.tap(referral().findViewById(R.id.ll_referral_icd10));
        Activity search = open(SearchICD10Activity.class, "SearchICD10Activity");
        assertTrue(Clinic.shows(search, "原发性高血压"));
        EditText input = search.findViewById(R.id.et_search_icd10);
        input.setText("肺");
        Clinic.settle(1);
        assertFalse("one character searches nothing", Clinic.text(search).contains("J18.9"));
        input.setText("肺炎");
        assertTrue(Clinic.shows(search, "J18.9 肺炎"));
        assertFalse(Clinic.text(search).contains("I10 "));
        Waits.tap(search.findViewById(R.id.tv_search_cancel));
        assertTrue(search.isFinishing());
    }

    /** The prescribing page's 其他处方 for 王建国 (diagnosed): the prescription form. */
    private static AddPrescriptionListActivity other() {
        Waits.tap(prescribing(prescriptions(Clinic.medicalTab("第一人民医院", "心内科", "王建国"))).findViewById(R.id.ll_other_prescription));
        return open(AddPrescriptionListActivity.class, "AddPrescriptionListActivity");
    }

    /** The prescription form's + menu (检查申请, 手术申请 ...), shown. */
    private static View menu(Activity other) {
        Waits.tap(other.findViewById(R.id.iv_menu_add));
        return Clinic.popup();
    }

    /**
     * 王建国's exam order (胸部CT平扫) picked, the form filled in and booked on the morning shift of the day
     * after tomorrow in the date picker; then cancelled in its sliding menu. Opened again from the form's menu, the hospital shows it cancelled.
     */
    @Test
    public void examBookedAndCancelled() {
        View menu = menu(other());
        Clinic.tap(menu, "检查申请");
        ApplyCheckActivity apply = open(ApplyCheckActivity.class, "ApplyCheckActivity");
        View items = apply.findViewById(R.id.rv_inspection_items);
        assertTrue(Clinic.until(() -> Clinic.text(items).contains("未预约")));
        assertTrue(Clinic.shows(apply, "冠状动脉粥样硬化性心脏病"));
        Clinic.tap(items, "胸部CT平扫");
        assertTrue(Waits.hinted(apply, false, R.id.ev_phone, R.id.et_checking_aim, R.id.et_sign));
        ((EditText) apply.findViewById(R.id.ev_phone)).setText("13900000001");
        ((EditText) apply.findViewById(R.id.et_checking_aim)).setText("冠脉评估");
        ((EditText) apply.findViewById(R.id.et_sign)).setText("胸闷两周");
        Clinic.settle(1);
        Waits.tap(apply.findViewById(R.id.btn_save));
        assertTrue(Clinic.until(() -> Clinic.popup() != null && Clinic.popup().findViewById(R.id.rv_data) != null));
        View picker = Clinic.popup();
        java.util.Calendar now = java.util.Calendar.getInstance(), day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 2);
        android.support.v7.widget.RecyclerView months = picker.findViewById(R.id.rv_data);
        int position = Integer.MAX_VALUE / 2 + day.get(java.util.Calendar.MONTH) - now.get(java.util.Calendar.MONTH)
                + 12 * (day.get(java.util.Calendar.YEAR) - now.get(java.util.Calendar.YEAR));
        months.scrollToPosition(position);
        Clinic.settle(0.3);
        android.view.ViewGroup days = months.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rv_days);
        View tapped = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            if (Clinic.text(days.getChildAt(i)).trim().equals(String.valueOf(day.get(java.util.Calendar.DAY_OF_MONTH)))) tapped = days.getChildAt(i);
        }
        Waits.tap(tapped);
        Clinic.tap(picker.findViewById(R.id.rv_time_picker), "08:00");
        Waits.tap(picker.findViewById(R.id.btn_confirm));
        assertTrue(Clinic.until(() -> Clinic.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交检查单成功")));
        assertTrue(Clinic.text(items).contains("已预约"));
        Clinic.tap(items, "取消预约");
        assertTrue(Clinic.until(() -> Clinic.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("取消预约成功")));
        Waits.tap(apply.findViewById(R.id.iv_back));
        Clinic.tap(menu, "检查申请"); // the form's menu stays open under the screen it started
        ApplyCheckActivity again = open(ApplyCheckActivity.class, "ApplyCheckActivity");
        assertTrue(Clinic.shows(again, "已取消"));
    }

    /**
     * The surgery application for 王建国, sent empty first (the list of missing fields is closed with its 返回),
     * its required fields filled by tapping their pickers (the diagnosis and the surgery searched, tomorrow as date,
     * Tuesday after a Sunday), is sent (a weekend date confirmed).
     */
    @Test
    public void surgeryApplicationSent() {
        Clinic.tap(menu(other()), "手术申请");
        ApplySurgeryActivity apply = open(ApplySurgeryActivity.class, "ApplySurgeryActivity");
        assertTrue(Waits.hinted(apply, false, R.id.ev_surgery_to_contact, R.id.et_special_instructions));
        // sent empty: the dialog lists the missing fields, its 返回 on the screen below the list
        Waits.tap(apply.findViewById(R.id.btn_commit));
        assertTrue(Clinic.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手术类别不能为空"));
        // one button, with its word, and no blank second one under it
        assertEquals("返回", ((android.widget.TextView) Waits.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm))).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_cancel).isShown());
        Waits.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pick(apply, R.id.ll_surgery_category, "择期手术");
        searched(apply, R.id.ll_preoperative_diagnosis, "术前诊断1", "动脉", "动脉粥样硬化性心脏病");
        searched(apply, R.id.ll_surgery_name, "手术名称1", "FQJ", "腹腔镜胆囊切除术");
        Waits.tap(apply.findViewById(R.id.ll_anesthesia_method));
        Clinic.answer("麻醉方式1");
        Clinic.answer("全身麻醉");
        // the edit list is headed with what its slots hold
        assertEquals("麻醉方式", ((android.widget.TextView) Waits.onScreen(editList(apply).findViewById(R.id.tv_title))).getText().toString());
        Waits.tap(editList(apply).findViewById(R.id.btn_commit));
        Clinic.settle(0.5);
        pick(apply, R.id.ll_operator, "张伟");
        pick(apply, R.id.ll_assistant, "李娜");
        pick(apply, R.id.ll_operating_table_number, "第一台");
        for (int row : new int[]{R.id.ll_HBsAg, R.id.ll_Anti_HCV, R.id.ll_anti_hiv1, R.id.ll_syphilis}) pick(apply, row, "阴性");
        pick(apply, R.id.ll_planned_internal_surgery, "是");
        ((EditText) apply.findViewById(R.id.ev_surgery_to_contact)).setText("13900000001");
        // the picker has no year: it keeps that of the date it opens on, the form's tomorrow 09:00; so tomorrow, or
        // Tuesday after a Sunday (the form refuses a Monday asked for at the weekend); a weekend date is confirmed
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY ? 2 : 1);
        Waits.tap(apply.findViewById(R.id.ll_date_of_surgery));
        java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        collectWheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(day.get(java.util.Calendar.MONTH) + 1);
        wheels.get(1).setValue(day.get(java.util.Calendar.DAY_OF_MONTH));
        Clinic.answer("确定");
        Waits.tap(apply.findViewById(R.id.btn_commit));
        if (day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY || day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY) {
            assertTrue(Clinic.until(() -> Clinic.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您申请的手术时间为周末")));
            Waits.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm));
        }
        assertTrue(Clinic.until(() -> Clinic.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交手术申请单成功")));
        assertEquals("退出", ((android.widget.TextView) Waits.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm))).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_cancel).isShown());
    }

    /** The surgery date's wheels set to 31 April give 30 April, not 1 May. */
    @Test
    public void surgeryDatePastMonthEndKeepsMonth() {
        Clinic.tap(menu(other()), "手术申请");
        ApplySurgeryActivity apply = open(ApplySurgeryActivity.class, "ApplySurgeryActivity");
        Waits.tap(apply.findViewById(R.id.ll_date_of_surgery));
        java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        collectWheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(4);
        wheels.get(1).setValue(31);
        Clinic.answer("确定");
        assertEquals("-04-30", ((android.widget.TextView) apply.findViewById(R.id.tv_date_of_surgery)).getText().toString().substring(4, 10));
    }

    /** Taps the form's row and picks the item in the list it shows. */
    private static void pick(Activity form, int row, String item) {
        Waits.tap(form.findViewById(row));
        Clinic.answer(item);
    }

    /** Taps the form's three-slot row, its slot, searches the keyword and takes the result shown, then submits the slots. */
    private static void searched(Activity form, int row, String slot, String keyword, String result) {
        Waits.tap(form.findViewById(row));
        Clinic.answer(slot);
        Intent searchIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        SimpleSearchActivity search = open(SimpleSearchActivity.class, "SimpleSearchActivity");
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        View results = search.findViewById(R.id.rv_search);
        assertTrue(Clinic.until(() -> Clinic.text(results).contains(result)));
        Clinic.tap(results, result);
        shadowOf(form).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Waits.tap(editList(form).findViewById(R.id.btn_commit));
        Clinic.settle(0.5);
    }

    /** The three-slot edit list the form shows. */
    private static View editList(Activity form) {
        return ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) form).getSupportFragmentManager()
                .findFragmentByTag("SimpleEditListDialogFragment")).getDialog().getWindow().getDecorView();
    }

    private static void collectWheels(View view, java.util.List<android.widget.NumberPicker> out) {
        if (view instanceof android.widget.NumberPicker) out.add((android.widget.NumberPicker) view);
        else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collectWheels(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }
}
