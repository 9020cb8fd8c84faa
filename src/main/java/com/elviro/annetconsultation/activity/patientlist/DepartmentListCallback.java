/*
 * Handles the department-list reply that DepartmentSwitchCallback requests once the long
 * connection has switched. It writes into the presenter it reaches through that callback. A list
 * reply replaces the presenter's departments, marks the current one, refreshes the hospital
 * summary and redraws the adapter. An error reply empties the list and picks what to show by
 * matching the error text. Both paths close the progress dialog.
 */
package com.elviro.annetconsultation.activity.patientlist;

import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

class DepartmentListCallback implements ResultCallback {
    final DepartmentSwitchCallback switchCallback;

    DepartmentListCallback(DepartmentSwitchCallback switchCallback) {
        this.switchCallback = switchCallback;
    }

    @Override
    public void onResult(Object obj) {
        if (obj instanceof List) {
            List list = (List) obj;
            // Clearing before the size check means an empty reply leaves the adapter showing no
            // departments rather than the previous hospital's.
            switchCallback.presenter.departments.clear();
            if (list.size() > 0) {
                switchCallback.presenter.departments.addAll(list);
                // Marking must follow addAll because markCurrentDepartment walks the presenter's
                // departments list, while the summary counts from the raw reply list.
                switchCallback.presenter.markCurrentDepartment();
                switchCallback.presenter.updateHospitalSummary(switchCallback.hospital, list);
            } else {
                Logger.logText("加载科室列表，返回数据为空");
            }
            switchCallback.presenter.departmentAdapter.updateData(switchCallback.presenter.departments);
        } else {
            Logger.logText("加载科室列表返回类型错误");
        }
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void onResult(String errInfo) {
        DialogUtils.dismissProgressDialog();
        Logger.logText("获取科室列表 errInfo：" + errInfo);
        switchCallback.presenter.departments.clear();
        switchCallback.presenter.departmentAdapter.notifyDataSetChanged();
        // Only the unbound-account text closes the department popup. The wrong-credentials text is
        // shown as it came, and any other error shows the generic timeout string.
        if ("当前账号已经被解绑".equals(errInfo)) {
            switchCallback.presenter.dismissDepartmentPopup();
        } else if ("账号或密码错误，请重新关联".equals(errInfo)) {
            DialogUtils.showAlert(switchCallback.presenter.activity, "提示", errInfo);
        } else {
            DialogUtils.showAlert(switchCallback.presenter.activity, "提示",
                    StringUtils.getStringResource(R.string.server_outtime_err));
        }
    }
}
