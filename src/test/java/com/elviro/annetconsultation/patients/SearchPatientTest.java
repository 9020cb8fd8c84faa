package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.searchpatient.SearchPatientActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Searching the hospital's in-patients by name, as the patient list's search opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchPatientTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    /** Opened with its intent made here: the patient list opens this search only for hospital 12440000455350680K, which no doctor of the seed has. */
    private static Activity search() {
        NewHospitalBean hospital = Clinic.signIn();
        Intent intent = new Intent();
        intent.putExtra("hospitalInfo", hospital);
        Activity search = Clinic.open(SearchPatientActivity.class, intent);
        Clinic.shows(search, "搜在院");
        return search;
    }

    private static void enter(Activity search, String name) {
        EditText input = search.findViewById(R.id.et_search_input);
        input.setText(name);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void findsInPatientByName() {
        Activity search = search();
        enter(search, "陈秀英");
        assertTrue(Clinic.shows(search, "15床"));
        assertFalse(Clinic.text(search).contains("王建国"));
    }

    /**
     * The list's search bar opens the search; its 搜索条件 tab finds a patient of any department by
     * name and by patient number; the found patient, tapped, becomes the Medical tab's patient.
     */
    @Test
    public void conditionSearchByNameAndNumber() {
        Activity main = Clinic.main(Clinic.PHONE, "u1001");
        Activity list = Clinic.list(main, "第一人民医院", "心内科");
        Waits.tap(list.findViewById(R.id.ll_search_patient));
        Activity search = Clinic.next("activity.SearchPatientActivity");
        assertTrue(Waits.hinted(search, false, R.id.et_search_input));
        android.view.View results = search.findViewById(R.id.lv_search_hospital);
        Waits.tap(search.findViewById(R.id.search_item_02));
        enter(search, "刘洋");
        assertTrue(Clinic.until(() -> Clinic.text(results).contains("刘洋")));
        Waits.tap(search.findViewById(R.id.select_all_tip));
        Waits.tap(search.findViewById(R.id.select_item_patient_number));
        enter(search, "P0002");
        assertTrue(Clinic.until(() -> Clinic.text(results).contains("陈秀英")));
        assertFalse(Clinic.text(results).contains("刘洋"));
        Clinic.tap(results, "陈秀英");
        assertTrue(Clinic.shows(main, "陈秀英"));
    }

    /** An empty name is refused with the code's message. */
    @Test
    public void emptyNameRefused() {
        Activity search = search();
        enter(search, "");
        Clinic.settle(0.5);
        assertEquals("input不能为空", ShadowToast.getTextOfLatestToast());
    }
}
