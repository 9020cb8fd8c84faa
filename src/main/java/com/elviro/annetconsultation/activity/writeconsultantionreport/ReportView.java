/*
 * Defines the MVP view type for the consultation report screen.
 */
package com.elviro.annetconsultation.activity.writeconsultantionreport;

import com.elviro.annetconsultation.mvp.MvpView;

interface ReportView extends MvpView{
}
