package com.elviro.annetconsultation.activity.pacsorder;

import com.elviro.annetconsultation.mvp.MvpView;

/**
 * PACS排序
 */
interface PacsOrderView extends MvpView {
}
