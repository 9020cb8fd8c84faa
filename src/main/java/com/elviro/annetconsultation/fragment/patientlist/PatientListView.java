package com.elviro.annetconsultation.fragment.patientlist;

/**
 * View 层接口
 */
interface PatientListView {

}
