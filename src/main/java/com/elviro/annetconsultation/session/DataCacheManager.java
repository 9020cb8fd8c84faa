package com.elviro.annetconsultation.session;

import com.elviro.annetconsultation.util.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 把数据中心返回的数据存为患者数据目录下的 名称.txt（ClinicalTextCache / ClinicalRecordCache /
 * PacsReportCache 从这些文件读取）。
 */
public class DataCacheManager {

    private static final DataCacheManager instance = new DataCacheManager();

    public static DataCacheManager getInstance() {
        return instance;
    }

    /**
     * @param sourceType 0 本地（PATIENTHOME），1 远程会诊（C_PATIENTDATA），3 云影像（CI_PATIENTDATA）
     */
    public void save(String name, String data, int sourceType) {
        String dir = sourceType == 1 ? StoragePaths.cPatientDataDir
                : sourceType == 3 ? StoragePaths.ciPatientDataDir : StoragePaths.patientHomeDir;
        File file = new File(dir + name + ".txt");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(data == null ? "" : data);
        } catch (IOException e) {
            e.printStackTrace();
            // No earlier record is left behind for the reload and the readers to take as this one.
            file.delete();
        }
        if (sourceType == 0) {
            // ClinicalTextCache keeps what it read: the next getter reads what was saved now
            ClinicalTextCache.reload(name);
        }
    }
}
