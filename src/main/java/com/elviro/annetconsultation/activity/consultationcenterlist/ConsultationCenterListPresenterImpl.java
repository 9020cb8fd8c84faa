/*
 * Fetches an organization's consultation centers over the network and regroups them by
 * organization for the expandable list. loadExpertLabels posts to an address built from the
 * organization code and parses the reply with CenterListTypeToken. It then reports either the data
 * or an error message to the attached view, and each callback checks that view for null first.
 * groupCentersByOrg is a pure transformation that the activity calls from showCenters once the
 * data arrives.
 */
package com.elviro.annetconsultation.activity.consultationcenterlist;

import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.OrgCenterBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsultationCenterListPresenterImpl extends BasePresenter<ConsultationCenterListView> implements ConsultationCenterListPresenter {

    /**
     * 获取会诊中心
     */
    public void loadExpertLabels(String orgCode) {
        if (StringUtils.isEmpty(orgCode)) {
            Logger.logClassMessage(ConsultationCenterListPresenterImpl.class, "getExpertPackage ---- StringUtil.StringisEmpty(orgCode)");
            return;
        }
        // The organization code becomes the last path segment of the request address.
        String centerListUrl = "https://app.consultation.example/v3/org/getExpertLabel/" + orgCode;
        NetworkClient.getInstance().postJson(centerListUrl, response -> {
            DialogUtils.dismissProgressDialog();
            ResponseMessage<List<ConsultationCenterBean>> responseMessage = BeanJsonParser.parseResponseMessage(response, new CenterListTypeToken().getType());
            // Success requires the code "OK" and the message exactly "success"; any other
            // combination passes the server's message to showLoadError.
            if (!responseMessage.getCode().equals("OK") || !"success".equals(responseMessage.getMessage())) {
                if (view != null) {
                    view.showLoadError(responseMessage.getMessage());
                }
                return;
            }
            // The data may be null; showCenters treats that as an empty list.
            List<ConsultationCenterBean> centers = responseMessage.getData();
            if (view != null) {
                view.showCenters(centers);
            }
        }, error -> {
            DialogUtils.dismissProgressDialog();
            Logger.parseNetworkError(ConsultationCenterListPresenterImpl.class, error);
            if (view != null) {
                view.showLoadError(error.getMessage());
            }
        });
    }

    public List<OrgCenterBean> groupCentersByOrg(List<ConsultationCenterBean> centers) {
        // Works in three passes: it collects the distinct organization codes in first-seen order,
        // creates one group per code, then attaches every center whose code matches. Each matching
        // child overwrites the group's header fields, so the last center of an organization
        // supplies its logo, names and control flags. For example, centers [X(org1), Y(org2),
        // Z(org1)] give [org1: X, Z; org2: Y], and org1's header comes from Z.
        List<OrgCenterBean> groupedCenters = new ArrayList<>();
        List<String> organizations = new ArrayList<>();
        for (ConsultationCenterBean center: centers) {
            String realOrgCode = center.getOrgCode();
            if (!organizations.contains(realOrgCode)) {
                organizations.add(realOrgCode);
            }
        }
        for (String orgCode: organizations) {
            OrgCenterBean group = new OrgCenterBean();
            group.setOrgCode(orgCode);
            groupedCenters.add(group);
        }
        for (OrgCenterBean group: groupedCenters) {
            for (ConsultationCenterBean child: centers) {
                if (group.getOrgCode().equals(child.getOrgCode())) {
                    group.setLogoUrl(child.getLogoUrl());
                    group.setOrgName(child.getOrgName());
                    group.setConsultationName(child.getConsultationName());
                    group.setAfterControl(child.getAfterControl());
                    group.setPreControl(child.getPreControl());
                    group.setReferralPreControl(child.getReferralPreControl());
                    group.getCenterList().add(child);
                }
            }
        }
        return groupedCenters;
    }
}
