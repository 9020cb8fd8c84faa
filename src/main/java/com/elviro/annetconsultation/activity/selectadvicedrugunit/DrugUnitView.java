/*
 * View contract for the drug unit screen; it adds nothing to MvpView.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugunit;

import com.elviro.annetconsultation.mvp.MvpView;

interface DrugUnitView extends MvpView {

}
