/*
 * View contract the image presenter uses to deliver the parsed result, or null when nothing was
 * obtained.
 */
package com.elviro.annetconsultation.activity.showimage;

import com.elviro.annetconsultation.bean.LisImageBean;
import com.elviro.annetconsultation.mvp.MvpView;

interface ShowImageListView extends MvpView {

    void showImages(LisImageBean attachmentBean);
}
