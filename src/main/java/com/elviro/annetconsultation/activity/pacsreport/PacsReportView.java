package com.elviro.annetconsultation.activity.pacsreport;

import com.elviro.annetconsultation.mvp.MvpView;

/**
 * pacs报告拉取视图
 */
interface PacsReportView extends MvpView {
}
