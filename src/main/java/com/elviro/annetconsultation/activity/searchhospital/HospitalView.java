/*
 * Empty view contract, because the hospital presenter drives the activity's widgets directly.
 */
package com.elviro.annetconsultation.activity.searchhospital;

import com.elviro.annetconsultation.mvp.MvpView;

interface HospitalView extends MvpView {
}
