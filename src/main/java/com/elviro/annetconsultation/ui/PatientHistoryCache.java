package com.elviro.annetconsultation.ui;

import com.elviro.annetconsultation.bean.PatientBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者搜索记录：各类（门诊、在院、出院）最近的搜索结果和选中过的患者；enabled 表示从搜索结果打开了患者，
 * count 记录打开患者时所在的搜索类型。
 */
public class PatientHistoryCache {

    private static boolean enabled;
    private static int count;
    private static List<PatientBean> searchOutpatient, searchInHospital, searchLeaveHospital;
    private static final List<PatientBean> focusOutpatient = new ArrayList<>();
    private static final List<PatientBean> focusInHospital = new ArrayList<>();
    private static final List<PatientBean> focusLeaveHospital = new ArrayList<>();

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        PatientHistoryCache.enabled = enabled;
    }

    public static void setCount(int count) {
        PatientHistoryCache.count = count;
    }

    public static List<PatientBean> getSearchOutpatient() {
        return searchOutpatient;
    }

    public static void setSearchOutpatient(List<PatientBean> patients) {
        searchOutpatient = patients;
    }

    public static List<PatientBean> getSearchInHospital() {
        return searchInHospital;
    }

    public static void setSearchInHospital(List<PatientBean> patients) {
        searchInHospital = patients;
    }

    public static List<PatientBean> getSearchLeaveHospital() {
        return searchLeaveHospital;
    }

    public static void setSearchLeaveHospital(List<PatientBean> patients) {
        searchLeaveHospital = patients;
    }

    public static List<PatientBean> getFocusOutpatient() {
        return focusOutpatient;
    }

    public static List<PatientBean> getFocusInHospital() {
        return focusInHospital;
    }

    public static List<PatientBean> getFocusLeaveHospital() {
        return focusLeaveHospital;
    }

    public static void addFocusOutpatient(PatientBean patient) {
        addFocus(focusOutpatient, patient);
    }

    public static void addFocusInHospital(PatientBean patient) {
        addFocus(focusInHospital, patient);
    }

    public static void addFocusLeaveHospital(PatientBean patient) {
        addFocus(focusLeaveHospital, patient);
    }

    /**
     * 最近选中的排在最前，同一患者只保留一条
     */
    private static void addFocus(List<PatientBean> list, PatientBean patient) {
        list.remove(patient);
        list.add(0, patient);
    }

    public static void clearAllHistory() {
        enabled = false;
        count = 0;
        searchOutpatient = null;
        searchInHospital = null;
        searchLeaveHospital = null;
        focusOutpatient.clear();
        focusInHospital.clear();
        focusLeaveHospital.clear();
    }
}
