/*
 * Marker view contract for the folder browser; it adds no methods to MvpView.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfolder;

import com.elviro.annetconsultation.mvp.MvpView;

interface PrescriptionGroupFolderView extends MvpView {
}
