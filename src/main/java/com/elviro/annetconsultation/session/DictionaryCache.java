/*
 * Keeps dictionary lists (departments, wards, frequencies, usages, diagnosis, urgency, unit,
 * sample and route codes) behind static WeakReferences, so holding a list here does not keep it
 * alive. Each setter wraps its list in a new reference. Each getter returns null both when nothing
 * was set and when the garbage collector has already cleared the list, so callers must be ready to
 * fetch the dictionary again. Setter and getter pairs share a field even where the field name
 * differs from the method names.
 */
package com.elviro.annetconsultation.session;

import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;

import java.lang.ref.WeakReference;
import java.util.List;

public class DictionaryCache {


    /**
     * Backs setUrgencyCodes and getUrgencyCodes despite its name.
     */
    private static WeakReference<List<CodeName>> departments;
    //科室
    private static WeakReference<List<DepartmentInfo>> departmentsCache;
    // 病区
    private static WeakReference<List<DepartmentInfo>> wardDepartments;
    /**
     * 频次
     */
    private static WeakReference<List<FrequencyMedication>> frequencyMedications;
    /**
     * 用法
     */
    private static WeakReference<List<CodeName>> drugUsageCodes;
    /**
     * 诊断
     */
    private static WeakReference<List<CodeName>> urgencyCodes;
    /**
     * 单位
     */
    private static WeakReference<List<CodeName>> unitCodes;
    /**
     * 标本
     */
    private static WeakReference<List<CodeName>> sampleCodes;
    /**
     * 途径
     */
    private static WeakReference<List<CodeName>> routeCodes;

    /**
     * Stored in departmentsCache, the field getDepartments reads; the departments field belongs to
     * the urgency codes.
     */
    public static void setDepartments(List<DepartmentInfo> departments) {
        DictionaryCache.departmentsCache = new WeakReference<>(departments);
    }


    /**
     * Reads the departments field, which only setUrgencyCodes writes; returns null until that
     * setter runs or once the list has been collected.
     */
    public static List<CodeName> getUrgencyCodes() {
        if (departments == null) {
            return null;
        }
        return departments.get();
    }

    public static void setWardDepartments(List<DepartmentInfo> departments) {
        DictionaryCache.wardDepartments = new WeakReference<>(departments);
    }

    /**
     * Passing null stores a reference whose get returns null, which the getter reports the same as
     * never having set it.
     */
    public static void setFrequencyMedications(List<FrequencyMedication> frequencyMedications) {
        DictionaryCache.frequencyMedications = new WeakReference<>(frequencyMedications);
    }

    public static void setDrugUsageCodes(List<CodeName> drugUsageCodes) {
        DictionaryCache.drugUsageCodes = new WeakReference<>(drugUsageCodes);
    }

    /**
     * Diagnosis codes go into the field named urgencyCodes, which getDiagnosisCodes reads.
     */
    public static void setDiagnosisCodes(List<CodeName> diagnosisCodes) {
        DictionaryCache.urgencyCodes = new WeakReference<>(diagnosisCodes);
    }

    public static void setUnitCodes(List<CodeName> unitCodes) {
        DictionaryCache.unitCodes = new WeakReference<>(unitCodes);
    }

    public static void setSampleCodes(List<CodeName> sampleCodes) {
        DictionaryCache.sampleCodes = new WeakReference<>(sampleCodes);
    }

    public static void setRouteCodes(List<CodeName> routeCodes) {
        DictionaryCache.routeCodes = new WeakReference<>(routeCodes);
    }

    public static List<DepartmentInfo> getDepartments() {
        if (departmentsCache == null) {
            return null;
        }
        return departmentsCache.get();
    }

    public static List<DepartmentInfo> getWardDepartments() {
        if (wardDepartments == null) {
            return null;
        }
        return wardDepartments.get();
    }

    public static List<FrequencyMedication> getFrequencyMedications() {
        if (frequencyMedications == null) {
            return null;
        }
        return frequencyMedications.get();
    }

    public static List<CodeName> getDrugUsageCodes() {
        if (drugUsageCodes == null) {
            return null;
        }
        return drugUsageCodes.get();
    }

    public static List<CodeName> getDiagnosisCodes() {
        if (urgencyCodes == null) {
            return null;
        }
        return urgencyCodes.get();
    }

    public static List<CodeName> getUnitCodes() {
        if (unitCodes == null) {
            return null;
        }
        return unitCodes.get();
    }

    public static List<CodeName> getSampleCodes() {
        if (sampleCodes == null) {
            return null;
        }
        return sampleCodes.get();
    }

    public static List<CodeName> getRouteCodes() {
        if (routeCodes == null) {
            return null;
        }
        return routeCodes.get();
    }

    public static void setUrgencyCodes(List<CodeName> codes) {
        DictionaryCache.departments = new WeakReference<>(codes);
    }
}
