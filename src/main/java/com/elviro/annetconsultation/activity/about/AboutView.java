/*
 * Callbacks the about presenter uses to show an update, an error, or either version label.
 */
package com.elviro.annetconsultation.activity.about;

import com.elviro.annetconsultation.bean.VersionUpdateBean;
import com.elviro.annetconsultation.mvp.MvpView;

interface AboutView extends MvpView {
    void showUpdate(VersionUpdateBean versionBean);
    void showError(String code, String message);
    void showVersionDetail();
    void showVersion();
}
