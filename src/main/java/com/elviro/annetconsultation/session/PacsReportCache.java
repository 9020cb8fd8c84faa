/*
 * Keeps the PACS report text in a static string, loaded on first read from the "PACSREPORT" text
 * file in the patient data directory. clearPacsReport empties the string and deletes that
 * directory, so the next read finds no file and returns an empty report.
 */
package com.elviro.annetconsultation.session;

import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.util.StoragePaths;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class PacsReportCache {

    private static String pacsReportCache = "";

    public static void clearPacsReport() {
        pacsReportCache = "";
        try {
            // Deletes the whole patient data directory, not just the report file; a failed delete
            // is printed and the cache is still empty.
            FileUtils.deleteRecursively(StoragePaths.ciPatientDataDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPacsReport() {
        // An empty result is not cached as loaded, so while the file is missing or empty every
        // call reads the disk again.
        if (pacsReportCache == null || "".equals(pacsReportCache)) {
            loadPacsReport("PACSREPORT");
        }
        return pacsReportCache;
    }

    public static String readFileText(String filename) {
        StringBuffer sb = new StringBuffer();
        FileReader reader = null;
        try {
            // The path is the directory string followed directly by the name and ".txt", for
            // example ciPatientDataDir + "PACSREPORT.txt".
            reader = new FileReader(new File(StoragePaths.ciPatientDataDir + filename + ".txt"));
            //分配读取缓存大小。
            char temp[] = new char[102400];

            int len;
            // Reads in chunks of up to 102,400 chars until read returns -1, so files larger than
            // the buffer are read in full.
            while (-1 != (len = reader.read(temp))) {
                sb.append(new String(temp, 0, len));
            }
            return sb.toString();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    //关闭文件资源，避免资源浪费
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when opening or reading fails, including a missing file; the exception is
        // swallowed and the caller sees an empty string.
        return "";
    }

    private static void loadPacsReport(String fileName) {
        pacsReportCache = readFileText(fileName);
    }
}
