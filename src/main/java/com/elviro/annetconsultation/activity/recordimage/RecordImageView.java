/*
 * View contract that lets the presenter switch the title bar's select/cancel text.
 */
package com.elviro.annetconsultation.activity.recordimage;

import com.elviro.annetconsultation.mvp.MvpView;

interface RecordImageView extends MvpView {
    void updateSelectText(boolean inSelectMode);
}
