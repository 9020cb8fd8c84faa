/*
 * Presenter contract for the ICD-10 search screen, tied to ICD10View.
 */
package com.elviro.annetconsultation.activity.searchicd10;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface ICD10Presenter extends MvpPresenter<ICD10View>
{
}
