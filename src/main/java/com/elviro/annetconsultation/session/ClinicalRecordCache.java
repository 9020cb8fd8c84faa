/*
 * Caches the text of patient record files (LIS, EMR, EMR list, doctor advice, patient info, PACS
 * report, examine list) in static strings. Each string is filled lazily from a .txt file in
 * StoragePaths.cPatientDataDir the first time its getter finds it empty. The loaded flags are
 * written only through their setters and reset only by clear, so they hold what callers report
 * rather than what the getters have read. clear empties every string, deletes the data directory
 * and drops the flags, after which the next getter call goes back to disk.
 */
package com.elviro.annetconsultation.session;

import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.util.StoragePaths;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ClinicalRecordCache {

    /**
     * Set only by callers through the setters and reset by clear; no getter or load here changes
     * them.
     */
    private static boolean lisLoaded, emrLoaded, patientInfoLoaded, pacsLoaded;

    /**
     * An empty value is the not-loaded marker, so a record whose file is missing, unreadable or
     * empty is read from disk again on every getter call.
     */
    private static String lis = "", examineList = "", emr = "", emrList = "", doctorAdvice = "", patientInfo = "", pacsReport = "";

    public static void setLisLoaded(boolean lisLoaded) {
        ClinicalRecordCache.lisLoaded = lisLoaded;
    }

    public static void setEmrLoaded(boolean emrLoaded) {
        ClinicalRecordCache.emrLoaded = emrLoaded;
    }

    public static void setPatientInfoLoaded(boolean patientInfoLoaded) {
        ClinicalRecordCache.patientInfoLoaded = patientInfoLoaded;
    }

    public static void setPacsLoaded(boolean pacsLoaded) {
        ClinicalRecordCache.pacsLoaded = pacsLoaded;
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

    public static boolean isLisLoaded() {
        return lisLoaded;
    }

    public static boolean isEmrLoaded() {
        return emrLoaded;
    }

    public static boolean isPatientInfoLoaded() {
        return patientInfoLoaded;
    }

    public static boolean isPacsLoaded() {
        return pacsLoaded;
    }

    /**
     * The strings are emptied before the directory is deleted, so later getters read from disk,
     * which after a successful delete gives empty strings.
     */
    public static void clear() {
        lis = "";
        examineList = "";
        emr = "";
        emrList = "";
        doctorAdvice = "";
        patientInfo = "";
        pacsReport = "";

        try {
            FileUtils.deleteRecursively(StoragePaths.cPatientDataDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        emrLoaded = false;
        patientInfoLoaded = false;
        lisLoaded = false;
        pacsLoaded = false;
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

    /**
     * Reads the file first for any name and then stores the text in the matching field; BASEINFO
     * and unknown names cost a read but keep nothing.
     */
    private static void loadRecord(String name) {
        String record = readFile(name);
        if (name.equals("LIS")) {
            lis = record;
        } else if (name.equals("EMR")) {
            emr = record;
        } else if (name.equals("DOCTORADVICE")) {
            doctorAdvice = record;
        } else if (name.equals("PATIENTINFO")) {
            patientInfo = record;
        } else if (name.equals("BASEINFO")) {
            // 此处不缓存基础信息
        } else if (name.equals("PACSREPORT")) {
            pacsReport = record;
        } else if (name.equals("EMRLIST")) {
            emrList = record;
        } else if (name.equals("EXAMINELIST")) {
            examineList = record;
        }
    }

    /**
     * 读取患者数据目录下的 文件名.txt，失败时返回空字符串
     */
    public static String readFile(String fileName) {
        StringBuffer sb = new StringBuffer();
        FileReader inStream = null;
        try {
            // The name is appended straight to cPatientDataDir with no separator added, giving for
            // example cPatientDataDir + "LIS.txt". FileReader decodes with the platform default
            // charset.
            inStream = new FileReader(new File(StoragePaths.cPatientDataDir + fileName + ".txt"));
            char[] buffer = new char[1024 * 100];
            int byteread = 0;
            // Reads in chunks of up to 102400 chars; a 250000-char file takes reads of 102400,
            // 102400 and 45200 before read returns -1.
            while ((byteread = inStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, byteread));
            }
        } catch (Exception e) {
            // Any error, whether opening a missing file or failing mid-read, discards the chunks
            // already appended and yields an empty string; the finally block still closes the
            // reader.
            return "";
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    // 空实现，不保存该标志
    public static void setReservedFlag(boolean flag) {
    }
}
