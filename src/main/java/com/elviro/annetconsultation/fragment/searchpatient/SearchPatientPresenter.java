/*
 * Operations SearchPatientFragment calls on its presenter: attaching the view, the initial load,
 * three search kinds, clearing history and selecting a patient.
 */
package com.elviro.annetconsultation.fragment.searchpatient;

import com.elviro.annetconsultation.bean.PatientBean;

interface SearchPatientPresenter {

    void attachView(SearchPatientView view);

    void searchInHospital(String key);

    void searchOutpatient(String key, String type,  String timeRange);

    void searchLeaveHospital(String key, String type,  String timeRange);

    void clearHistory();

    void loadData();

    void selectPatient(PatientBean bean);

}
