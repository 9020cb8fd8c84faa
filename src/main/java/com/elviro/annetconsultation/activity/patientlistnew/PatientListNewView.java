/*
 * Callbacks the newer patient list presenter uses to deliver hospital, department, patient and
 * doctor-patient results, or their errors. Department results and department errors both carry the
 * hospital they were loaded for, so the screen can match each answer to its request.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface PatientListNewView extends MvpView {

    void showHospitalList(List<NewHospitalBean> hospitals);

    void showDepartments(List<PatientDepartmentBean> departments, NewHospitalBean hospital);

    void showHospitalError(String msg);

    void showPatientError(String msg);

    void showDepartmentError(String msg, NewHospitalBean hospital);

    void showDoctorError();

    void showPatientList(List<PatientBean> result);

    void showDoctorPatients(List<PatientBean> result);
}
