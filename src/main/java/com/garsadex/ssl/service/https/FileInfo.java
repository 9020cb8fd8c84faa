package com.garsadex.ssl.service.https;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * POST 的文件信息。
 */

public class FileInfo {
    private static final String FILE_EXTRA_BODY = "file.extrabody";
    private static final String FILE_PART = "file.part";
    private static final String FILE_PATH = "file.pathname";
    private static final String FILE_TYPE = "file.type";
    /**
     * Holds at most four keys; the path is always present, while body, type and boundary appear
     * only when set. Putting a key again replaces the earlier value.
     */
    private final Map<String, String> mMap = new HashMap<String, String>(3);

    /**
     * 创建文件信息实例, 不指定 mime-type
     *
     * @param file      要提交的文件
     * @param fileBody  文件的标识，基本同 HTML 中的 &#60;input type="file" name=#60;fileBody/></>
     *                  属性中的 name
     */
    public FileInfo(File file, String fileBody) {
        // The absolute path is stored, so a relative File is resolved against the working
        // directory at construction time, not at upload time.
        mMap.put(FILE_PATH, file.getAbsolutePath());
        mMap.put(FILE_EXTRA_BODY, fileBody);
    }

    /**
     * 创建文件信息实例。
     *
     * @param file     要提交的文件。
     * @param fileBody 文件的标识，基本同 HTML 中的 &#60;input type="file" name=#60;fileBody/></>
     *                 属性中的 name。
     * @param type     上传的文件的 mime-type。
     * @param fileBoundary   文件的 boundary , 在POST文件时使用。
     */
    public FileInfo(File file, String fileBody, String type, String fileBoundary) {
        mMap.put(FILE_PATH, file.getAbsolutePath());
        mMap.put(FILE_EXTRA_BODY, fileBody);
        mMap.put(FILE_TYPE, type);
        mMap.put(FILE_PART, fileBoundary);
    }

    /**
     * 创建文件信息实例。
     *
     * @param file 要提交的文件。
     */
    public FileInfo(File file) {
        mMap.put(FILE_PATH, file.getAbsolutePath());
    }

    /**
     * 设置上传的文件的 {@code boundary} 信息，在POST文件时使用。
     * @return  文件信息本身。
     */

    public FileInfo setFileBoundary(String fileBoundary) {
        mMap.put(FILE_PART, fileBoundary);
        return this;
    }

    /**
     * 设置上传的文件的 {@code body} 信息。
     *
     * @return  文件信息本身。
     */

    public FileInfo setBody(String fileBody) {
        mMap.put(FILE_EXTRA_BODY, fileBody);
        return this;
    }

    /**
     * 设置上传的文件的 mime-type。
     *
     * @return  文件信息本身。
     */
    public FileInfo setMimeType(String type) {
        mMap.put(FILE_TYPE, type);
        return this;
    }


    /**
     * Returns two parallel arrays, names first and values second, with equal length and matching
     * order; the order follows HashMap iteration, not insertion. A null value becomes "" so the
     * native side never receives null.
     */
    String[][] toArrays() {
        String [] names = new String[mMap.size()];
        String [] values = new String[mMap.size()];
        int n = 0;
        for (Map.Entry<String, String> entry : mMap.entrySet()) {
            names[n] = entry.getKey();
            values[n] = entry.getValue();

            if (values[n] == null) {
                values[n] = "";
            }
            n++;
        }
        return new String[][] {
                names, values
        };
    }
}
