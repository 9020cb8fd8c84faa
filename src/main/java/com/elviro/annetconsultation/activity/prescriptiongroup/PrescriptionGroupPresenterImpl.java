/*
 * Loads prescription group folders and then groups through two chained XmlRequests calls and hands
 * the combined map to the view. The group request is issued only inside the folder callback after
 * success, so folders are always in the map before groups are added. Folder XML is parsed with
 * kind "1" and group XML with "2", and both requests use the same department code and data
 * account. A failure at either step shows a toast and closes the loading dialog.
 */
package com.elviro.annetconsultation.activity.prescriptiongroup;

import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 浏览组套
 */
public class PrescriptionGroupPresenterImpl extends BasePresenter<PrescriptionGroupView> implements PrescriptionGroupPresenter {

    public void loadGroups(String departmentCode, String dataAccount) {
        // Folders are keyed by their parent id, groups by their folder id; top-level groups go under "ROOT"
        final HashMap<String, ArrayList<PrescriptionGroup>> groupMap = new HashMap<>();

        XmlRequests.getGroupFolder(departmentCode, dataAccount, (e, json) -> {
            // The callback's boolean is the success flag and the string is the response to parse.
            if (e) {
                List<PrescriptionGroup> folders = XmlBeanParser.parsePrescriptionGroups(json, "1");
                if (folders != null) {
                    for (PrescriptionGroup folder : folders) {
                        String parentId = folder.getParent_id();
                        // The first folder seen for a parent creates that parent's list, and later
                        // folders are appended in parsed order.
                        if (!groupMap.containsKey(parentId)) {
                            groupMap.put(parentId, new ArrayList<>());
                        }
                        groupMap.get(parentId).add(folder);
                    }
                }

                // Nested inside the folder callback, so groups are added to the same captured map
                // only after the folders are in it.
                XmlRequests.getGroup(departmentCode, dataAccount, (e1, json1) -> {
                    if (e1) {
                        List<PrescriptionGroup> groups = XmlBeanParser.parsePrescriptionGroups(json1, "2");
                        if (groups != null) {
                            for (PrescriptionGroup group : groups) {
                                String folderId = group.getFolder_id();
                                // Groups without a folder id are placed under "ROOT", the only key
                                // the list screen shows at top level.
                                if (StringUtils.isEmpty(folderId)) {
                                    folderId = "ROOT";
                                }

                                if (!groupMap.containsKey(folderId)) {
                                    groupMap.put(folderId, new ArrayList<>());
                                }
                                groupMap.get(folderId).add(group);
                            }

                            // The view gets the map only when the group XML parsed to a non-null
                            // list.
                            view.showGroups(groupMap);
                        }

                    } else {
                        ToastUtils.showShortToast("加载组套失败");
                        view.hideLoading();
                    }
                });
            } else {
                // A failed folder request ends the load before groups are requested.
                ToastUtils.showShortToast("加载组套文件夹失败");
                DialogUtils.dismissProgressDialog();
            }
        });
    }
}
