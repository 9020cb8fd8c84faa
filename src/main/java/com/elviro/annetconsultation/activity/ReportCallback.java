/*
 * Handles the latest-study reply that IdentifyCallback requested. A String in onResult(Object) is
 * the report text: it replaces the cached PACS report under the key PACSREPORT and posts handler
 * code 0, which starts the upload, for mode 0 and mode 1. Any other object, or a call to
 * onResult(String), posts code 2 for the failure alert.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.session.DataCacheManager;
import com.elviro.annetconsultation.session.PacsReportCache;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.Logger;

class ReportCallback implements ResultCallback {
    final IdentifyCallback identifyCallback;

    ReportCallback(IdentifyCallback identifyCallback) {
        this.identifyCallback = identifyCallback;
    }

    @Override
    public void onResult(String obj) {
        DialogUtils.dismissProgressDialog();
        Logger.logText(obj);
        identifyCallback.activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onResult(Object obj) {
        if (obj instanceof String) {
            String report = (String) obj;
            PacsReportCache.clearPacsReport();
            DataCacheManager.getInstance().save("PACSREPORT", report, 3);
            // A mode other than 0 or 1 still caches the report but posts no code.
            if (identifyCallback.mode == 0) {
                //读取报告
                identifyCallback.activity.handler.sendEmptyMessage(0);
            } else if (identifyCallback.mode == 1) {
                //云阅片
                identifyCallback.activity.handler.sendEmptyMessage(0);
            }
        } else {
            Logger.logText("object instanceof String 类型错误");
            identifyCallback.activity.handler.sendEmptyMessage(2);
        }

        // Runs on both branches, so the dialog is closed whatever the reply was.
        DialogUtils.dismissProgressDialog();
    }
}
