/*
 * View contract for the PDF screen; declares nothing beyond MvpView.
 */
package com.elviro.annetconsultation.activity.pdf;

import com.elviro.annetconsultation.mvp.MvpView;

interface PdfActivityView extends MvpView {
}
