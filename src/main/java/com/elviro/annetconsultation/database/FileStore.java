/*
 * Keeps the selected hospital as one JSON object in preferences under the key NewHospitalBean. It
 * also opens a writable message database at construction, which close later releases.
 */
package com.elviro.annetconsultation.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

public class FileStore {

    private SQLiteDatabase database;
    private MessageDbHelper helper;

    public FileStore(Context context) {
        helper = new MessageDbHelper(context);

        database = helper.getWritableDatabase();

    }


    /**
     * Does nothing when no hospital is stored or its org code differs from orgCode. Otherwise it
     * stores the upper-case MD5 of the token and writes the whole bean back.
     */
    public void updateDataToken(String orgCode, String dataToken) {
        NewHospitalBean hospital = getHospital();

        if (hospital == null) {
            return;
        }

        if (hospital.getOrgCode().equals(orgCode)) {
            hospital.getUserDataAccount().setDataToken(StringUtils.md5Upper(dataToken));
            saveHospital(hospital);
        }
    }

    public void saveHospital(NewHospitalBean hospital) {
        BeanJsonParser.saveObjectToPrefs("NewHospitalBean", hospital);
    }

    /**
     * Returns null when loading throws; the error is logged.
     */
    public NewHospitalBean getHospital() {
        NewHospitalBean bean = null;
        try {
            bean = BeanJsonParser.loadObjectFromPrefs("NewHospitalBean", NewHospitalBean.class);
        } catch (Exception e) {
            Logger.logText("getSelectedHospital ---- " + e.getMessage());
        }
        return bean;
    }

    public void clearHospital() {
        BeanJsonParser.clearPrefs("NewHospitalBean");
    }

    /**
     * Only one hospital is stored, so the argument is ignored and that single entry is cleared.
     */
    public void removeHospital(NewHospitalBean selected) {
        clearHospital();
    }


    /**
     * Closes only if still open, then drops the reference.
     */
    public void close() {
        if (database.isOpen()) {
            database.close();
        }
        database = null;
    }

}
