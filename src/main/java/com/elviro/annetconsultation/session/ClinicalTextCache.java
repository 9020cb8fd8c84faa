/*
 * Holds lazily loaded record strings like the record cache, read from .txt files under
 * StoragePaths.patientHomeDir, and also caches BASEINFO. Each getter loads its field through
 * loadRecord when the field is empty. reload lets code in this package refresh a field after its
 * file has been rewritten. clear empties every field and deletes the patient home directory; there
 * are no loaded flags here, and read failures go to Logger rather than being printed.
 */
package com.elviro.annetconsultation.session;

import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;

import java.io.File;
import java.io.FileReader;

public class ClinicalTextCache {

    /**
     * An empty field means not loaded; a missing or empty file keeps it empty, so its getter reads
     * the disk again on the next call.
     */
    private static String lis = "", examineList = "", emr = "", emrList = "", doctorAdvice = "", patientInfo = "", pacsReport = "";
    private static String baseInfo = "";

    /**
     * Fields are emptied before the directory is removed; if deletion fails the exception is only
     * printed, and files left behind will be read back by the getters.
     */
    public static void clear() {
        baseInfo = "";
        lis = "";
        emr = "";
        doctorAdvice = "";
        patientInfo = "";
        pacsReport = "";
        emrList = "";
        examineList = "";

        try {
            FileUtils.deleteRecursively(StoragePaths.patientHomeDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses StringUtils.isEmpty instead of the null or "" check in the other getters. The result is
     * re-read from disk whenever it is empty.
     */
    public static String getBaseInfo() {
        if (StringUtils.isEmpty(baseInfo)) {
            loadRecord("BASEINFO");
        }
        return baseInfo;
    }

    public static String getDoctorAdvice() {
        if (doctorAdvice == null || "".equals(doctorAdvice)) {
            loadRecord("DOCTORADVICE");
        }
        return doctorAdvice;
    }

    public static String getEmr() {
        if (emr == null || "".equals(emr)) {
            loadRecord("EMR");
        }
        return emr;
    }

    public static String getEmrList() {
        if (emrList == null || "".equals(emrList)) {
            loadRecord("EMRLIST");
        }
        return emrList;
    }

    public static String getExamineList() {
        if (examineList == null || "".equals(examineList)) {
            loadRecord("EXAMINELIST");
        }
        return examineList;
    }

    public static String getPatientInfo() {
        if (patientInfo == null || "".equals(patientInfo)) {
            loadRecord("PATIENTINFO");
        }
        return patientInfo;
    }

    public static String getLis() {
        if (lis == null || "".equals(lis)) {
            loadRecord("LIS");
        }
        return lis;
    }

    public static String getPacsReport() {
        if (pacsReport == null || "".equals(pacsReport)) {
            loadRecord("PACSREPORT");
        }
        return pacsReport;
    }

    /** Reads the record again from its file (DataCacheManager has just written it). */
    static void reload(String name) {
        loadRecord(name);
    }

    /**
     * Always reads the file before matching the name, so an unknown name costs a read but sets no
     * field. A successful read of an empty file leaves the field empty.
     */
    private static void loadRecord(String name) {
        String record = readFile(name);
        switch (name) {
            case "LIS":
                lis = record;
                break;
            case "EMR":
                emr = record;
                break;
            case "DOCTORADVICE":
                doctorAdvice = record;
                break;
            case "PATIENTINFO":
                patientInfo = record;
                break;
            case "BASEINFO":
                baseInfo = record;
                break;
            case "PACSREPORT":
                pacsReport = record;
                break;
            case "EMRLIST":
                emrList = record;
                break;
            case "EXAMINELIST":
                examineList = record;
                break;
        }
    }

    /**
     * 读取患者目录下的 文件名.txt，失败时返回空字符串
     */
    private static String readFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        FileReader inStream = null;
        try {
            // patientHomeDir is joined to the name without any separator, for example
            // patientHomeDir + "EMR.txt". FileReader decodes with the platform default charset.
            inStream = new FileReader(new File(StoragePaths.patientHomeDir + fileName + ".txt"));
            char[] buffer = new char[1024 * 100];
            int byteread = 0;
            while ((byteread = inStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, byteread));
            }
        } catch (Exception e) {
            // Both open and read failures are logged and turn into an empty string, dropping any
            // text already appended.
            Logger.logException(e);
            return "";
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return sb.toString();
    }
}
