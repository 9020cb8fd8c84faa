/*
 * Ties the check-application presenter to its view and declares no methods.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface ApplyCheckPresenter extends MvpPresenter<ApplyCheckView> {
	
}
